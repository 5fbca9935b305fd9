package app.celebrity

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment

/* kind 0 collects the profile load state, any other value the head shot edit state */
@Suppress("NOTHING_TO_INLINE")
inline suspend fun CelebrityProfileFragment.collectProfileStateByKind(kind: Int): Nothing = when(kind) {
  // collect suspends until the flow ends, so one call watches only one of the two states.
  0 -> vm.loadProfileState.collect(ProfileStateCollector(this))
  else -> vm.editHeadShotState.collect(HeadShotStateCollector(this))
}
