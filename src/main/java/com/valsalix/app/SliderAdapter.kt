package com.valsalix.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.load

/**
 * Adaptador del ViewPager2 que muestra los banners del carrusel de la pantalla principal.
 *
 * @property items Banners recibidos de la configuración del slider.
 */
class SliderAdapter(
    private val items: List<SliderItem>
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slider, parent, false)
        return SliderViewHolder(view)
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        // Descarga asíncrona del banner con Coil, con la misma cabecera que los logos de canal
        holder.imgSlider.load(items[position].imagen) {
            crossfade(true)
            setHeader("User-Agent", "Mozilla/5.0")
            error(android.R.drawable.ic_menu_report_image)
        }
    }

    override fun getItemCount(): Int = items.size

    class SliderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgSlider: ImageView = view.findViewById(R.id.imgSlider)
    }
}
