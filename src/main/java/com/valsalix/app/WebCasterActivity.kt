package com.valsalix.app

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Pantalla web que muestra la página del caster del portal dentro de la app.
 */
class WebCasterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        val loaderWeb = findViewById<ProgressBar>(R.id.loaderWeb)
        val webViewCaster = findViewById<WebView>(R.id.webViewCaster)
        webViewCaster.settings.javaScriptEnabled = true

        // Con un WebViewClient propio los enlaces se abren en el mismo WebView y no en el navegador;
        // el loader se oculta cuando la página termina de cargar.
        webViewCaster.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loaderWeb.visibility = View.GONE
            }
        }
        webViewCaster.loadUrl("https://media-portal.example/v2.0/caster.php")
    }
}
