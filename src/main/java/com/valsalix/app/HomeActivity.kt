package com.valsalix.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Interfaz central del menú principal de selección de listas IPTV.
 * Gestiona la apertura de las listas y el carrusel de imágenes con desplazamiento automático.
 */
class HomeActivity : AppCompatActivity() {

    private lateinit var viewPagerSlider: ViewPager2
    private val sliderHandler = Handler(Looper.getMainLooper())
    private var sliderRunnable: Runnable? = null

    private val client = crearCliente()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val prefs = getSharedPreferences("ValsaLix", Context.MODE_PRIVATE)
        val nombreCliente = prefs.getString("nombre_cliente", "Usuario")
        findViewById<TextView>(R.id.txtBienvenida).text = "Bienvenid@, $nombreCliente"

        viewPagerSlider = findViewById(R.id.viewPagerSlider)

        // Linkeo de botones principales con los targets de LinearLayout del layout XML
        findViewById<LinearLayout>(R.id.btnLista1).setOnClickListener { abrirLista(1) }
        findViewById<LinearLayout>(R.id.btnLista2).setOnClickListener { abrirLista(2) }
        findViewById<LinearLayout>(R.id.btnLista3).setOnClickListener { abrirLista(3) }

        findViewById<LinearLayout>(R.id.btnWeb).setOnClickListener {
            startActivity(Intent(this, WebCasterActivity::class.java))
        }

        cargarSlider()
    }

    /**
     * Descarga el JSON de configuración de banners; si la respuesta es una página HTML,
     * espera 6 s y repite la petición una vez.
     */
    private fun cargarSlider() {
        val urlApi = "https://media-portal.example/v2.0/api.php?config=slider"

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val jsonData = descargarJson(client, urlApi)
                if (jsonData != null) {
                    val type = object : TypeToken<List<SliderItem>>() {}.type
                    val items: List<SliderItem> = Gson().fromJson(jsonData, type)

                    if (items.isNotEmpty()) {
                        // Setting the adapter and posting to the Handler must happen on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            viewPagerSlider.adapter = SliderAdapter(items)
                            iniciarAutoScroll(items.size)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Programa el runnable cíclico de rotación del carrusel en el Handler del hilo principal.
     * @param totalItems Cantidad total de diapositivas recibidas.
     */
    private fun iniciarAutoScroll(totalItems: Int) {
        // Removes any earlier runnable so repeated loads do not stack several rotation loops.
        sliderRunnable?.let { sliderHandler.removeCallbacks(it) }

        sliderRunnable = object : Runnable {
            override fun run() {
                if (totalItems > 0) {
                    // For example, with 3 items and currentItem 2, nextItem becomes 3, which is at
                    // least 3, so it wraps to 0.
                    var nextItem = viewPagerSlider.currentItem + 1
                    if (nextItem >= totalItems) {
                        nextItem = 0 // Loop continuo hacia el inicio
                    }
                    viewPagerSlider.setCurrentItem(nextItem, true)
                    // Reposts itself every 4000 ms and only stops when removed from the Handler.
                    sliderHandler.postDelayed(this, 4000)
                }
            }
        }
        sliderRunnable?.let { sliderHandler.postDelayed(it, 4000) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the loop would keep running after destroy and keep touching
        // viewPagerSlider.
        sliderRunnable?.let { sliderHandler.removeCallbacks(it) }
    }

    /**
     * Abre la pantalla de reproducción indicando la lista seleccionada.
     * @param n Identificador numérico de la playlist seleccionada (1, 2 o 3).
     */
    private fun abrirLista(n: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("NUMERO_LISTA", n)
        startActivity(intent)
    }
}

/**
 * Cliente HTTP de las llamadas a los servidores de la app. A read or write timeout of 0 means no
 * limit in OkHttp, so a stalled response keeps the IO coroutine waiting indefinitely.
 */
fun crearCliente(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(0, TimeUnit.SECONDS)
    .writeTimeout(0, TimeUnit.SECONDS)
    .cookieJar(object : CookieJar {
        // Cookies are keyed by host only and kept in memory for the activity that built this
        // client. Each response replaces the whole list for its host, even with an empty list, and
        // a retry sends back whatever the first response set.
        private val cookieStore = HashMap<String, List<Cookie>>()

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            cookieStore[url.host] = cookies
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url.host] ?: ArrayList()
        }
    })
    .build()

/**
 * Descarga el JSON del portal; si la respuesta es una página HTML, espera 6 s y repite la
 * petición una vez. Devuelve null si no hay cuerpo o si vuelve a llegar HTML.
 */
suspend fun descargarJson(client: OkHttpClient, urlApi: String): String? {
    val request = Request.Builder()
        .url(urlApi)
        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:120.0) Gecko/20100101 Firefox/120.0")
        .addHeader("Accept", "application/json")
        .build()

    // execute() blocks, so this call stays on Dispatchers.IO. A missing body leaves
    // jsonData null and the caller shows nothing.
    var jsonData = client.newCall(request).execute().body?.string()

    // Si la primera respuesta es una página HTML, se espera 6 s y se repite la llamada
    if (jsonData?.contains("<!DOCTYPE html>") == true) {
        // The retry goes through the same client, so any cookies set by the HTML
        // response are sent with the second request. There is only one retry.
        delay(6000)
        jsonData = client.newCall(request).execute().body?.string()
    }

    // If HTML comes back again, the data is skipped without an error. Malformed JSON
    // throws in the caller's Gson call.
    return if (jsonData != null && !jsonData.contains("<!DOCTYPE html>")) jsonData else null
}
