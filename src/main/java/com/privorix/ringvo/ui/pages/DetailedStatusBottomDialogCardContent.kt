/*
 * Renders a white card with rounded top corners that shows an icon, a fixed bold heading and the
 * description held in desc. When userId is non-null, it also shows a button that opens
 * WearDetailActivity. The text is read from a MutableState, so when another piece of code such as
 * loadPairingDetails writes desc.value, the card recomposes with the new text. pairingDetails is a
 * shared ObjectRef that is read only inside the click handler, so the serialized extra carries
 * whatever element holds at the moment of the press. That value may still be null if loading has
 * not finished. As an extension on AnimatedVisibilityScope, the card can only be called inside an
 * AnimatedVisibility content block.
 */
package com.privorix.ringvo.ui.pages

import android.content.Context
import android.content.Intent

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.gson.Gson
import com.privorix.ringvo.network.PairingDetailsResponse
import com.privorix.ringvo.ui.theme.black
import com.privorix.ringvo.ui.theme.white

import kotlin.jvm.internal.Ref

/**
 * title is used only as the icon's content description, and the visible heading is always the
 * fixed text below.
 */
@Composable
internal fun AnimatedVisibilityScope.DetailedStatusBottomDialogCardContent(
    iconRes: Int,
    title: String,
    userId: String?,
    desc: MutableState<String>,
    context: Context,
    pairingDetails: Ref.ObjectRef<PairingDetailsResponse?>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(enabled = false) { },
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // iconRes must be a drawable resource id that painterResource can load, or painting
            // fails.
            Image(
                painter = painterResource(iconRes),
                contentDescription = title,
                modifier = Modifier.size(48.dp)
            )
            Spacer(Modifier.height(24.dp))
            Text("佩戴状态", color = black, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            // Reading desc.value here subscribes this Text to the state, so later writes update it
            // without the caller recomposing the card.
            Text(desc.value, color = Color.Gray, fontSize = 13.sp, textAlign = TextAlign.Center)

            // The details button appears only when userId is non-null, even if pairingDetails
            // already holds a response.
            if (userId != null) {
                Spacer(Modifier.height(24.dp))
                // The intent is built at click time, and Gson turns a null element into the JSON
                // text null, so WearDetailActivity can receive that value as its extra.
                TextButton(
                    onClick = {
                        val intent = Intent(context, WearDetailActivity::class.java)
                        intent.putExtra("pairingDetails", Gson().toJson(pairingDetails.element))
                        context.startActivity(intent)
                    },
                    content = viewDetailsButtonContent
                )
            }
        }
    }
}
