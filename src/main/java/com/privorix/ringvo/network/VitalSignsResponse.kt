/*
 * Pairs heart-rate and blood-oxygen data in one response; either object may be null.
 */
package com.privorix.ringvo.network

data class VitalSignsResponse(
    val heartRateDataObj: HeartRateDataObj?,
    val bloodOxygenDataObj: BloodOxygenDataObj?
)
