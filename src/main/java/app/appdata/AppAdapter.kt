package app.appdata

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixritro.quotes.manchimatalu.MainActivity
import com.ixritro.quotes.manchimatalu.R

/**
 * The home screen's list of PromoNotifier.items: each app's name and pulsing icon; a tap hands the
 * app to the listener.
 */
internal class AppAdapter(private val context: Context, private val listener: MainActivity.AppClickListener) :
    RecyclerView.Adapter<AppAdapter.AppHolder>() {

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.appicon)
        val name: TextView = view.findViewById(R.id.appname)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppHolder(LayoutInflater.from(context).inflate(R.layout.app_item, parent, false))

    override fun getItemCount() = PromoNotifier.items.size

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val app = PromoNotifier.items[position]
        holder.name.text = app.name
        // Cleared first so a recycled holder doesn't keep showing the previous app's icon while
        // this one loads.
        holder.icon.setImageDrawable(null)
        holder.icon.startAnimation(PromoNotifier().createScaleAnimation())
        holder.itemView.setOnClickListener { listener.onAppClick(app) }
        // The icon is fetched off the main thread into the cache's "b" folder, then shown if the
        // holder still shows the same app.
        val name = "b/$position"
        Thread {
            PromoNotifier().downloadImage(app.icon, name, context)
            // If the file is missing, decodeFile gives null and the icon stays empty.
            val bitmap = BitmapFactory.decodeFile(context.cacheDir.absolutePath + "/" + name + ".png")
            holder.icon.post { if (holder.adapterPosition == position) holder.icon.setImageBitmap(bitmap) }
        }.start()
    }
}
