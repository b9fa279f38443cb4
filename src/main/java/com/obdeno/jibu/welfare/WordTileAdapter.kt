/*
 * Draws each word tile as a centred TextView on a tile background, visible or left as an invisible
 * gap according to the tile's isVisibile flag. Taps are passed up through OnTileClickListener with
 * the holder's current position. releaseTile only sets a tile's flag back to true and does not
 * refresh the view, so the caller has to notify the adapter for the tile to reappear.
 */
package com.obdeno.jibu.welfare

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.jibu.bean.GussTextBean
import com.obdeno.jibua.R

class WordTileAdapter(private val context: Context, private val tiles: List<GussTextBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the host sets it; taps before that are ignored.
     */
    var onTileClickListener: OnTileClickListener? = null

    interface OnTileClickListener {
        fun onTileClick(pos: Int)
    }

    fun releaseTile(pos: Int) {
        tiles[pos].isVisibile = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.textSize = 22f
        view.setPadding(0, 20, 0, 20)
        view.setBackgroundResource(R.mipmap.bg_tian)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount() = tiles.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = tiles[position].text
        // INVISIBLE rather than GONE keeps the tile's cell in the grid, so hidden tiles leave
        // holes instead of shifting the others.
        view.visibility = if (tiles[position].isVisibile) View.VISIBLE else View.INVISIBLE
        // adapterPosition is read at tap time, so it follows inserts and moves, and it is
        // NO_POSITION (-1) while an update is pending.
        view.setOnClickListener { onTileClickListener?.onTileClick(holder.adapterPosition) }
    }
}
