/*
 * RecyclerView holder that keeps its binding and uses the binding's root as the item view.
 */
package com.torrerix.component.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

open class BaseViewBindingHolder<VB : ViewBinding>(val binding: VB) :
    RecyclerView.ViewHolder(
        binding.getRoot()
    )
