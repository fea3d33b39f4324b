/*
 * Robolectric checks for the login screen against the ValsaLix preferences: a typed code that is
 * rejected, an empty field, and a stored code verified at launch. Rejections arrive asynchronously
 * as an AlertDialog, so tests wait with esperarDialogo before asserting on the button state and
 * the stored keys.
 */
package com.valsalix.app

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * The file the login screen reads and writes; the null checks below rely on each test starting
     * without these keys.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ValsaLix", Context.MODE_PRIVATE)

    /**
     * Polls until any dialog exists, then casts it; a dialog of another type would fail the cast.
     */
    private fun esperarDialogo(): AlertDialog {
        esperarHasta { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun codigoRechazadoMuestraElMensajeDelServidorYNoQuedaGuardado() {
        val actividad = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        actividad.findViewById<EditText>(R.id.etCode).setText("ABC123")
        val boton = actividad.findViewById<Button>(R.id.btnIngresar)
        boton.performClick()
        // The button is disabled and relabelled on the click itself, before any verification
        // result exists.
        assertEquals("VERIFICANDO...", boton.text)
        assertFalse(boton.isEnabled)

        val dialogo = esperarDialogo()
        val mensaje = dialogo.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals("Código no válido o dispositivo no autorizado.", mensaje)
        assertTrue(boton.isEnabled)
        assertEquals("ACCEDER", boton.text)
        // A rejected code is not kept, yet a 36-character device id, the length of a UUID string,
        // was already stored for the request.
        assertNull(prefs.getString("codigo_guardado", null))
        assertEquals(36, prefs.getString("device_id", null)!!.length)

        // The neutral button copies the shown message; idling the looper lets its handler finish
        // before the clipboard is read.
        dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        val portapapeles = actividad.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(mensaje, portapapeles.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun campoVacioMuestraAvisoSinVerificar() {
        val actividad = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val boton = actividad.findViewById<Button>(R.id.btnIngresar)
        boton.performClick()
        assertEquals("Ingrese un código", ShadowToast.getTextOfLatestToast())
        assertTrue(boton.isEnabled)
        assertEquals("ACCEDER", boton.text)
        // With an empty field the click stops at the toast, so not even a device id is created.
        assertNull(prefs.getString("device_id", null))
    }

    @Test
    fun codigoGuardadoSeVerificaAlArrancarYSeBorraAlSerRechazado() {
        // A stored code is verified on launch; its rejection must clear both the code and the
        // customer name.
        prefs.edit().putString("codigo_guardado", "VIEJO").putString("nombre_cliente", "Ana").commit()
        val actividad = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        esperarDialogo()
        assertNull(prefs.getString("codigo_guardado", null))
        assertNull(prefs.getString("nombre_cliente", null))
        assertTrue(actividad.findViewById<Button>(R.id.btnIngresar).isEnabled)
    }
}
