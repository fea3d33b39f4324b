/*
 * Robolectric checks for the home and web screens: each test builds a fresh activity through
 * setup() and inspects its views or the intents it starts. The carousel test polls with
 * esperarHasta until loading sets the adapter, then advances the main looper clock. The web test
 * fires the WebView client's callback by hand.
 */
package com.valsalix.app

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * A new HomeActivity on every call, so the greeting reflects whatever the preferences hold at
     * that moment.
     */
    private fun bienvenida(): CharSequence =
        Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            .findViewById<TextView>(R.id.txtBienvenida).text

    @Test
    fun bienvenidaMuestraElNombreGuardadoOUsuario() {
        assertEquals("Bienvenid@, Usuario", bienvenida())
        // commit() writes synchronously, so the activity built next already finds Ana instead of
        // the Usuario fallback.
        RuntimeEnvironment.getApplication().getSharedPreferences("ValsaLix", Context.MODE_PRIVATE)
            .edit().putString("nombre_cliente", "Ana").commit()
        assertEquals("Bienvenid@, Ana", bienvenida())
    }

    @Test
    fun carruselCargaLosBannersYAvanzaCada4Segundos() {
        val slider = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            .findViewById<ViewPager2>(R.id.viewPagerSlider)
        // The adapter is set only once the banners arrive, so the test polls before counting them.
        esperarHasta { slider.adapter != null }
        assertEquals(3, slider.adapter!!.itemCount)
        // Each 4-second step should advance one page: 0 to 1, 1 to 2, then back to 0 after the
        // last of the 3 banners.
        for (esperado in listOf(1, 2, 0)) {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
            assertEquals(esperado, slider.currentItem)
        }
    }

    @Test
    fun botonesAbrenLaListaElegidaYLaWeb() {
        val actividad = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        actividad.findViewById<LinearLayout>(R.id.btnLista2).performClick()
        // nextStartedActivity removes the intent it returns, so the later check sees only the web
        // button's intent.
        val lista = shadowOf(actividad).nextStartedActivity
        assertEquals(MainActivity::class.java.name, lista.component!!.className)
        // Default 0 makes a missing extra fail here instead of matching a list number.
        assertEquals(2, lista.getIntExtra("NUMERO_LISTA", 0))

        actividad.findViewById<LinearLayout>(R.id.btnWeb).performClick()
        assertEquals(WebCasterActivity::class.java.name, shadowOf(actividad).nextStartedActivity.component!!.className)
    }

    @Test
    fun webCargaElCasterYOcultaElLoaderAlTerminar() {
        val actividad = Robolectric.buildActivity(WebCasterActivity::class.java).setup().get()
        val web = actividad.findViewById<WebView>(R.id.webViewCaster)
        val loader = actividad.findViewById<View>(R.id.loaderWeb)
        val url = "https://media-portal.example/v2.0/caster.php"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals(View.VISIBLE, loader.visibility)

        // Robolectric's WebView loads no page, so the test calls onPageFinished itself to see the
        // loader hidden.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, loader.visibility)
    }
}
