/*
 * Fixed table of the twelve constellations, with a lookup by the constellation name the server
 * returns.
 */
package com.privorix.ringvo.ui.pages

/**
 * 星座信息
 */
data class ConstellationInfo(
    val name: String,
    val englishName: String,
    val symbol: String,
    val dateRange: String
)

/**
 * Lookup returns the first entry whose Chinese name matches exactly or whose English name matches
 * ignoring case. "aries" finds 白羊座, while " Aries" with a space finds nothing. dateRange is
 * display text only and plays no part in the lookup.
 */
private val constellations = listOf(
    ConstellationInfo("白羊座", "Aries", "♈", "3.21-4.19"),
    ConstellationInfo("金牛座", "Taurus", "♉", "4.20-5.20"),
    ConstellationInfo("双子座", "Gemini", "♊", "5.21-6.21"),
    ConstellationInfo("巨蟹座", "Cancer", "♋", "6.22-7.22"),
    ConstellationInfo("狮子座", "Leo", "♌", "7.23-8.22"),
    ConstellationInfo("处女座", "Virgo", "♍", "8.23-9.22"),
    ConstellationInfo("天秤座", "Libra", "♎", "9.23-10.23"),
    ConstellationInfo("天蝎座", "Scorpio", "♏", "10.24-11.22"),
    ConstellationInfo("射手座", "Sagittarius", "♐", "11.23-12.21"),
    ConstellationInfo("摩羯座", "Capricorn", "♑", "12.22-1.19"),
    ConstellationInfo("水瓶座", "Aquarius", "♒", "1.20-2.18"),
    ConstellationInfo("双鱼座", "Pisces", "♓", "2.19-3.20")
)

/**
 * 按接口返回的星座名（中文如"白羊座"，或英文如"Aries"）取星座信息；未知名称返回null
 */
fun getConstellationByProverbsConstellationResponse(constellation: String): ConstellationInfo? =
    constellations.find { it.name == constellation || it.englishName.equals(constellation, ignoreCase = true) }
