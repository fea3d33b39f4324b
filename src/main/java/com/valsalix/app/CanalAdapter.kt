package com.valsalix.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest

/**
 * Adaptador vinculado al RecyclerView para mostrar el catálogo de canales.
 *
 * @property canales Colección actual de objetos canal para iterar.
 * @property clickListener Acción ejecutada al pulsar un canal.
 */
class CanalAdapter(
    private var canales: List<Canal>,
    private val clickListener: (Canal) -> Unit
) : RecyclerView.Adapter<CanalAdapter.CanalViewHolder>() {

    /**
     * Each row inflates item_canal, which must contain the views imgLogo and txtNombre.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CanalViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_canal, parent, false)
        return CanalViewHolder(view)
    }

    override fun onBindViewHolder(holder: CanalViewHolder, position: Int) {
        val canal = canales[position]
        holder.txtNombre.text = canal.nombre

        val imgLogo = holder.imgLogo
        val loader = Coil.imageLoader(imgLogo.context)
        val request = ImageRequest.Builder(imgLogo.context)
            .data(canal.logo)
            .target(imgLogo)
            .crossfade(true)
            // Cabecera User-Agent enviada al descargar el logo
            .setHeader("User-Agent", "Mozilla/5.0")
            .error(android.R.drawable.ic_menu_report_image)
            .build()
        // Loading runs asynchronously and targets this row's ImageView, so the logo can show up
        // after the row is already visible.
        loader.enqueue(request)

        // The listener captures the canal bound at this position, and the next bind replaces it.
        holder.itemView.setOnClickListener { clickListener(canal) }
    }

    override fun getItemCount(): Int = canales.size

    /**
     * Reemplaza la colección actual y refresca la lista completa.
     * @param nuevaLista Nueva colección de canales a mostrar.
     */
    fun actualizarLista(nuevaLista: List<Canal>) {
        this.canales = nuevaLista
        // All rows are rebound because no per-item change is computed.
        notifyDataSetChanged()
    }

    class CanalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgLogo: ImageView = view.findViewById(R.id.imgLogo)
        val txtNombre: TextView = view.findViewById(R.id.txtNombre)
    }
}
