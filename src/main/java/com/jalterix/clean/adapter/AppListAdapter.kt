/*
 * Shows a list of TaskInfo entries as icon-and-title rows in a RecyclerView. Callers hand a list
 * to setListData, which copies it into an internal list and redraws every row. Each bind loads the
 * icon through the application's PackageManager, so JalterixApplication must have finished
 * onCreate first.
 */
package com.jalterix.clean.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalterix.clean.JalterixApplication
import com.jalterix.clean.R
import com.jalterix.clean.entity.TaskInfo

class AppListAdapter : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    private val listData by lazy { mutableListOf<TaskInfo>() }
    /**
     * Read lazily, so JalterixApplication.context is first touched at the first bind, not when the
     * adapter is built.
     */
    private val packageManager by lazy { JalterixApplication.context.packageManager }

    override fun getItemCount(): Int = listData.size

    @SuppressLint("NotifyDataSetChanged")
    fun setListData(data: List<TaskInfo>?) {
        // A null argument keeps the current rows, but the full refresh below still runs.
        data?.let {
            listData.clear()
            listData.addAll(data)
        }
        // Redraws all rows, with no per-item change events.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // With a null appinfo the icon is cleared, because setImageDrawable gets null.
        holder.icon.setImageDrawable(listData[position].appinfo?.loadIcon(packageManager))
        holder.title.text = listData[position].title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_app_list, parent, false)
        return AppViewHolder(view)
    }

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon by lazy { view.findViewById<ImageView>(R.id.icon) }
        val title by lazy { view.findViewById<TextView>(R.id.title) }
    }
}
