/*
 * Wraps the ring-management body in a full-width white card with 16 dp padding and 16 dp rounded
 * corners. Each state holder is passed on as the same MutableState object, so writes made inside
 * manageRingCardBody reach whoever created the holders.
 */
package com.privorix.ringvo.ui.device

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.privorix.ringvo.managers.BluetoothManager
import com.privorix.ringvo.ui.theme.White

@Composable
internal fun ManageRingCardContent(
    otaVersionInfo: MutableState<BluetoothManager.OtaInfo?>,
    isOtaUpgrading: MutableState<Boolean>,
    currentStep: MutableState<String>,
    otaProgress: MutableFloatState,
    activity: ManageRingActivity,
    context: Context,
    showOtaUpdateDialog: MutableState<Boolean>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = White)
    ) {
        // Passes holders rather than values, so the body can both read and update the upgrade
        // flag, step text, progress and dialog visibility.
        manageRingCardBody(
            otaVersionInfo = otaVersionInfo,
            isOtaUpgrading = isOtaUpgrading,
            currentStep = currentStep,
            otaProgress = otaProgress,
            activity = activity,
            context = context,
            showOtaUpdateDialog = showOtaUpdateDialog
        )
    }
}
