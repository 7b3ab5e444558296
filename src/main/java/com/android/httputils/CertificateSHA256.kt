/*
 * Loads an X.509 certificate from a fixed local file and prints its OkHttp pin string in the
 * "sha256/..." form that RetrofitBuilder.addCertificatePinStr takes; parse errors and a missing
 * file are only printed.
 */
package com.android.httputils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import okhttp3.CertificatePinner

object CertificateSHA256 {
    @JvmStatic
    fun main(args: Array<String>) {
        try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val certificate = certificateFactory.generateCertificate(FileInputStream(File("/Users/sample-user/Desktop/ac.cer")))
            val pin = CertificatePinner.pin(certificate)
            println(pin)
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }
}
