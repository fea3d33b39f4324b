package com.valsalix.app

/**
 * Modelo de datos representando la estructura de cada canal en la lista.
 *
 * @property id Identificador del canal.
 * @property nombre Título visual del canal para la UI.
 * @property logo URL del logo del canal.
 * @property url Dirección del flujo del canal.
 * @property licencia Licencia asociada al canal.
 */
data class Canal(
    val id: Int,
    val nombre: String,
    val logo: String,
    val url: String,
    val licencia: String
)
