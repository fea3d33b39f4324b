package com.valsalix.app

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pantalla de reproducción: muestra la lista de canales elegida en el menú principal,
 * permite buscar por nombre y reproduce el canal pulsado.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var etBuscar: EditText
    private lateinit var adapter: CanalAdapter
    private var canales: List<Canal> = emptyList()
    private var player: ExoPlayer? = null
    private val client = crearCliente()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val numeroLista = intent.getIntExtra("NUMERO_LISTA", 1)
        findViewById<TextView>(R.id.txtTituloLista).text = "Lista $numeroLista"

        player = ExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.player_view).player = player

        adapter = CanalAdapter(canales) { reproducirCanal(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        etBuscar = findViewById(R.id.etBuscar)
        etBuscar.doAfterTextChanged { filtrarCanales(it.toString()) }

        cargarLista(numeroLista)
    }

    /**
     * Descarga la lista de canales del portal, del mismo modo que el slider de HomeActivity.
     * @param n Número de la lista elegida (1, 2 o 3).
     */
    private fun cargarLista(n: Int) {
        val urlApi = "https://media-portal.example/v2.0/api.php?lista=$n"

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val jsonData = descargarJson(client, urlApi)
                if (jsonData != null) {
                    val type = object : TypeToken<List<Canal>>() {}.type
                    val lista: List<Canal> = Gson().fromJson(jsonData, type)

                    withContext(Dispatchers.Main) {
                        canales = lista
                        filtrarCanales(etBuscar.text.toString())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Muestra solo los canales cuyo nombre contiene el texto buscado, sin distinguir mayúsculas;
     * un texto vacío los muestra todos.
     */
    private fun filtrarCanales(texto: String) {
        adapter.actualizarLista(canales.filter { it.nombre.contains(texto, ignoreCase = true) })
    }

    /**
     * Reproduce el flujo del canal; una licencia no vacía es la URL del servidor DRM (Widevine).
     */
    private fun reproducirCanal(canal: Canal) {
        val builder = MediaItem.Builder().setUri(canal.url)
        if (canal.licencia.isNotBlank()) {
            builder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(canal.licencia).build()
            )
        }
        player?.run {
            setMediaItem(builder.build())
            prepare()
            play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Libera el decodificador y la red del reproductor al cerrar la pantalla
        player?.release()
        player = null
    }
}
