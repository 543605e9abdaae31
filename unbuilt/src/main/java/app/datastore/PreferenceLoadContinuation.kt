package app.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Copies the preferences into a new, unfrozen mutable instance and runs the block on the copy.
private suspend fun preferenceLoad(
  prefs: MutablePreferences,
  block: suspend MutablePreferences.() -> Unit
): MutablePreferences{
  // false keeps the copy unfrozen so the block can edit it without touching prefs.
  val pair = MutablePreferences(prefs.asMap().toMutableMap(), false)
  pair.block()
  return pair
}
