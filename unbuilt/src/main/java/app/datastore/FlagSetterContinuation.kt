package app.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Runs the transform and marks the returned preferences as frozen.
private suspend fun flagSetter(
  prefs: MutablePreferences,
  block: suspend (MutablePreferences) -> MutablePreferences
): MutablePreferences {
  val transformed = block(prefs)
  // Freeze the instance the block returned, which may differ from prefs.
  transformed.freeze()
  return transformed
}
