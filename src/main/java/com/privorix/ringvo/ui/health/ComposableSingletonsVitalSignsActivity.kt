/*
 * Holds two stateless 20dp vertical spacers for lazy list items; each caller reuses the same
 * instance.
 */
package com.privorix.ringvo.ui.health

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsVitalSignsActivity {
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(20.dp))
    }
    /**
     * Duplicates `lambda-1`, so each gap can change on its own.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(20.dp))
    }
}
