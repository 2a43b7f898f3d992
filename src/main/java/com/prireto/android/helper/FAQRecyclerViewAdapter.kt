/*
 * Shows question-and-answer pairs in a RecyclerView, one item_faq row per FAQModel. setData swaps
 * the whole list and has every row rebound; until it is called the list is empty and no rows
 * appear.
 */
package com.prireto.android.helper

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prireto.android.R
import com.prireto.android.model.FAQModel

class FAQRecyclerViewAdapter : RecyclerView.Adapter<FAQRecyclerViewAdapter.ViewHolder>() {
    private var faqModels: List<FAQModel> = emptyList()

    /**
     * Keeps the given list reference without copying; notifyDataSetChanged rebinds all rows
     * because no finer change is computed.
     */
    fun setData(faqModels: List<FAQModel>) {
        this.faqModels = faqModels
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.question.text = faqModels[position].question
        holder.answer.text = faqModels[position].answer
    }

    override fun getItemCount() = faqModels.size

    /**
     * Looks up both TextViews once per inflated row, so binding only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.tv_question)
        val answer: TextView = view.findViewById(R.id.tv_answer)
    }
}
