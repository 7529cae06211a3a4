package com.obrirel.apps.caldelin.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Returns a function producing the arguments bundle of [fragment],
 * failing if the fragment has no arguments.
 */
fun argumentsProvider(fragment: Fragment): () -> Bundle = {
    fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
