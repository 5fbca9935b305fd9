package com.ixvinix.talrenor.ui

import androidx.fragment.app.Fragment

/**
 * Common base of the app's content fragments. Its subclasses use only the Fragment lifecycle
 * (onCreate, onViewCreated, onDestroyView, ...), which they reach through super.
 */
open class MemoryDumpFragment : Fragment()
