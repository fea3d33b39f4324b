/*
 * Robolectric checks for the playback screen opened with list 1: title, loaded channel names,
 * case-insensitive search and playback of a tapped row. Rows come from a RecyclerView that the
 * test measures and lays out itself, and the names are read from those laid-out children. The
 * playback test keeps the ActivityController so it can destroy the activity and check the player
 * release.
 */
package com.valsalix.app

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Names in the order list 1 is expected to return; two contain Deportes.
     */
    private val lista1 = listOf("Noticias 24", "Deportes HD", "Cine de Deportes")

    /**
     * setup() runs onCreate through onResume, so loading list n has begun when this returns.
     */
    private fun abrirLista(n: Int): ActivityController<MainActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("NUMERO_LISTA", n)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * Idling delivers pending adapter updates; with no window drawing it, the explicit 480×1600
     * measure and layout make the list create its rows.
     */
    private fun filas(actividad: MainActivity): RecyclerView {
        val lista = actividad.findViewById<RecyclerView>(R.id.recyclerView)
        ShadowLooper.idleMainLooper()
        lista.measure(480, 1600)
        lista.layout(0, 0, 480, 1600)
        return lista
    }

    private fun nombres(actividad: MainActivity): List<String> {
        val lista = filas(actividad)
        // Only laid-out children are read, so every name must fit in 1600 px.
        return (0 until lista.childCount).map { lista.getChildAt(it).findViewById<TextView>(R.id.txtNombre).text.toString() }
    }

    @Test
    fun muestraElTituloYLosCanalesDeLaLista() {
        val actividad = abrirLista(1).get()
        assertEquals("Lista 1", actividad.findViewById<TextView>(R.id.txtTituloLista).text)
        esperarHasta { nombres(actividad).isNotEmpty() }
        assertEquals(lista1, nombres(actividad))
    }

    @Test
    fun busquedaFiltraPorNombreSinDistinguirMayusculas() {
        val actividad = abrirLista(1).get()
        esperarHasta { nombres(actividad).isNotEmpty() }
        val buscar = actividad.findViewById<EditText>(R.id.etBuscar)
        // doAfterTextChanged filters at once: DEPORTES matches Deportes HD and Cine de Deportes
        // ignoring case; the empty text below matches all three.
        buscar.setText("DEPORTES")
        assertEquals(listOf("Deportes HD", "Cine de Deportes"), nombres(actividad))
        buscar.setText("")
        assertEquals(lista1, nombres(actividad))
    }

    @Test
    fun tocarUnCanalLoReproduceConSuLicenciaYSeLiberaAlCerrar() {
        val controlador = abrirLista(1)
        val actividad = controlador.get()
        esperarHasta { nombres(actividad).isNotEmpty() }
        // Row 1, the second channel, is expected to carry a licence, so its media item must use
        // Widevine with that licence URL.
        filas(actividad).getChildAt(1).performClick()

        val player = actividad.findViewById<PlayerView>(R.id.player_view).player as ExoPlayer
        val medio = player.currentMediaItem!!.localConfiguration!!
        assertEquals("https://media-portal.example/medios/canal2.mp4", medio.uri.toString())
        assertEquals(C.WIDEVINE_UUID, medio.drmConfiguration!!.scheme)
        assertEquals("https://media-portal.example/v2.0/licencia.php", medio.drmConfiguration!!.licenseUri.toString())
        assertTrue(player.playWhenReady)

        filas(actividad).getChildAt(0).performClick()
        // Row 0 has a blank licence, so the same player gets a media item without DRM.
        assertNull(player.currentMediaItem!!.localConfiguration!!.drmConfiguration)

        // Destroying the activity runs onDestroy, which must release the player the test still
        // holds.
        controlador.pause().stop().destroy()
        assertTrue(player.isReleased)
    }
}
