/*
 * Shows one article handed over through the starting intent: its title in the header bar, an
 * author line and the body rendered from HTML. start() stores the Article as a Serializable extra,
 * and the lazy property reads it back under the same key when onCreate first uses it.
 */
package com.pelravo.app.ui.article

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.android.common.base.SimpleActivity
import com.pelravo.app.R
import com.pelravo.app.bean.Article

class ArticleDetail : SimpleActivity() {

    companion object {
        fun start(context: Context, article: Article) {
            val intent = Intent(context, ArticleDetail::class.java)
            intent.putExtra("article_detail", article)
            context.startActivity(intent)
        }
    }

    /**
     * The cast throws if the activity was launched without that extra, so open this screen through
     * start().
     */
    private val articleDetail: Article by lazy {
        intent.getSerializableExtra("article_detail") as Article
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        findViewById<TextView>(R.id.base_tv_title).text = articleDetail.articleTitle
        findViewById<TextView>(R.id.tv_author).text = "作者：${articleDetail.articleAuthor}"

        val contentView = findViewById<TextView>(R.id.tv_content)

        val htmlString = articleDetail.articleContent
        // API 24 and up uses the overload that takes flags; older releases only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.text = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            contentView.text = Html.fromHtml(htmlString)
        }

    }
}
