/*
 * Routes text lookups through a replaceable adapter and tells TextsObserver instances when the
 * text source changes. One DataSetObserver follows the current adapter, so an adapter change,
 * invalidation or swap triggers a broadcast.
 */
package com.garlavo.common

import android.database.DataSetObservable
import android.database.DataSetObserver
import java.util.Collections
import java.util.HashSet

object TextsProvider {

    @JvmStatic
    val instance: TextsProvider
        get() = this

    private val observers = Collections.synchronizedSet(HashSet<TextsObserver>())

    private val dataSetObserver = object : DataSetObserver() {

        override fun onChanged() {
            notifyObservers()
        }

        // Invalidation is handled like a change, so observers are notified either way.
        override fun onInvalidated() {
            onChanged()
        }
    }

    /**
     * Until setAdapter is called, lookups echo the key, e.g. getText("title") returns "title".
     */
    private val defaultAdapter = object : TextsAdapter() {

        override fun getText(key: String): String {
            return key
        }
    }

    private var adapter: TextsAdapter = defaultAdapter

    init {
        adapter.registerObserver(dataSetObserver)
    }

    /**
     * Unregistering from the old adapter first stops its later changes from reaching observers,
     * and the final notify announces the swap itself.
     */
    fun setAdapter(adapter: TextsAdapter) {
        this.adapter.unregisterObserver(dataSetObserver)
        this.adapter = adapter
        adapter.registerObserver(dataSetObserver)
        notifyObservers()
    }

    fun getText(key: String): String {
        return adapter.getText(key)
    }

    private fun notifyObservers() {
        observers.forEach {
            it.onTextsChanged(this)
        }
    }

    abstract class TextsAdapter {

        private val observable = DataSetObservable()

        fun registerObserver(observer: DataSetObserver) {
            observable.registerObserver(observer)
        }

        fun unregisterObserver(observer: DataSetObserver) {
            observable.unregisterObserver(observer)
        }

        abstract fun getText(key: String): String
    }

    interface TextsObserver {
        fun onTextsChanged(provider: TextsProvider)
    }
}
