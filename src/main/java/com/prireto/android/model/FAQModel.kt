/*
 * Holds one question and its answer for a FAQ row.
 */
package com.prireto.android.model

class FAQModel(val question: String, val answer: String)
