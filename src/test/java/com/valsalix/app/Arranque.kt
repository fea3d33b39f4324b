package com.valsalix.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Arranque de la app (no es una prueba): lanza la actividad MAIN/LAUNCHER del manifiesto en
 * Robolectric e imprime el id y el texto de cada vista que muestra.
 */
@RunWith(RobolectricTestRunner::class)
class Arranque {

    @Test
    fun arrancar() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val clase = Class.forName(intent.component!!.className) as Class<Activity>
        val actividad = Robolectric.buildActivity(clase, intent).setup().get()
        println("Pantalla: ${clase.simpleName}")
        imprimir(actividad.findViewById(android.R.id.content))
    }

    private fun imprimir(vista: View) {
        if (!vista.isShown) return
        if (vista.id != View.NO_ID && vista.id != android.R.id.content) {
            val texto = (vista as? TextView)?.text ?: ""
            println("${vista.resources.getResourceEntryName(vista.id)}: ${vista.javaClass.simpleName} \"$texto\"")
        }
        if (vista is ViewGroup) for (i in 0 until vista.childCount) imprimir(vista.getChildAt(i))
    }
}
