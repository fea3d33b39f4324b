package com.valsalix.app

import org.robolectric.shadows.ShadowLooper

/**
 * Las corrutinas de IO terminan en el hilo principal: lo deja correr hasta que [condicion] se
 * cumpla, con un límite de tiempo.
 */
fun esperarHasta(segundos: Int = 15, condicion: () -> Boolean) {
    val limite = System.currentTimeMillis() + segundos * 1000L
    while (!condicion()) {
        check(System.currentTimeMillis() < limite) { "La condición no se cumplió en $segundos s" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
