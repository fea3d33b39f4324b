package com.valsalix.app

/**
 * Modelo de cada banner del carrusel, leído por Gson desde la configuración del slider.
 *
 * @property imagen URL de la imagen del banner.
 */
data class SliderItem(
    val imagen: String
)
