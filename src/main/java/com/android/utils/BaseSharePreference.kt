/*
 * Wraps one SharedPreferences file chosen at construction, which subclasses reuse for typed reads
 * and writes. saveData picks a typed put from the value's runtime type and applies it
 * asynchronously. Each getter reads with a caller-given default, and the D-prefixed variants
 * supply "", false, 0 or 0f.
 */
package com.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils

abstract class BaseSharePreference protected constructor(context: Context,spName:String? = null) {

    /**
     * Each instance keeps the file it was constructed with.
     */
    val sp: SharedPreferences

    init {
        // A null or empty spName selects the app's default preferences file, and any other name
        // opens a private file of that name.
        sp = if (TextUtils.isEmpty(spName)) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else{
            context.getSharedPreferences(spName,
                Context.MODE_PRIVATE)
        }
    }

    fun saveData(key:String,data:Any?){
        // A null value or an empty key is silently ignored and nothing is written.
        if (data!=null && !TextUtils.isEmpty(key)){
            val editor: SharedPreferences.Editor =sp.edit()
            // Other types, such as Double 1.5, are stored as the string "1.5" and can only be read
            // back with getString, because SharedPreferences throws ClassCastException on a type
            // mismatch.
            when(data){
                is String-> editor.putString(key,data.toString())
                is Boolean-> editor.putBoolean(key,data)
                is Float->editor.putFloat(key,data)
                is Int ->editor.putInt(key,data)
                is Long ->editor.putLong(key,data)
                else -> editor.putString(key,data.toString())
            }
            // apply updates the in-memory map at once and writes to disk in the background,
            // without reporting failure.
            editor.apply()
        }
    }
    fun getString(key:String,defaultStr:String?=null): String? {
        return sp.getString(key,defaultStr)
    }
    /**
     * Returns "" rather than null when the key is absent.
     */
    fun getDString(key: String): String {
        return getString(key,"")!!
    }
    fun getBoolean(key: String,defV:Boolean): Boolean {
        return sp.getBoolean(key,defV)
    }
    fun getDBoolean(key: String): Boolean {
        return getBoolean(key,false)
    }
    fun getLong(key: String,defV:Long): Long {
        return sp.getLong(key,defV)
    }
    fun getDLong(key: String): Long {
        return getLong(key,0)
    }
    fun getInt(key: String,defV:Int): Int {
        return sp.getInt(key,defV)
    }
    fun getDInt(key: String): Int {
        return getInt(key,0)
    }
    fun getFloat(key: String,defV:Float): Float {
        return sp.getFloat(key,defV)
    }
    fun getDFloat(key: String): Float {
        return sp.getFloat(key,0f)
    }


}
