/*
 * Builds the FAQ screen by pairing each question in the faq_q string array with the answer at the
 * same index in faq_a. The resulting FAQModel list goes to an FAQRecyclerViewAdapter shown in a
 * vertical list, under a toolbar with up navigation.
 */
package com.prireto.android.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.prireto.android.R
import com.prireto.android.helper.FAQRecyclerViewAdapter
import com.prireto.android.model.FAQModel

import java.util.ArrayList

class FAQActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setSupportActionBar(findViewById(R.id.toolbarMe))
        title = "FAQ"
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val faqModels = ArrayList<FAQModel>()
        val questions = resources.getStringArray(R.array.faq_q)
        val answers = resources.getStringArray(R.array.faq_a)

        // Driven by the number of questions, so faq_a needs at least as many entries as faq_q; any
        // extra answers are ignored.
        for (i in questions.indices) {
            faqModels.add(FAQModel(questions[i], answers[i]))
        }
        val faqRecyclerViewAdapter = FAQRecyclerViewAdapter()
        faqRecyclerViewAdapter.setData(faqModels)
        recyclerView.adapter = faqRecyclerViewAdapter
    }
}
