/*
 * Holds one light-effect setup as plain ints: an index plus two phases, first and second, each
 * described by the same seven fields. Getters and setters read and write the fields directly, with
 * no range checks or rules between fields. Any value a caller stores comes back unchanged, and a
 * field that was never set reads as 0.
 */
package com.lm.sdk.mode;

import java.io.Serializable;

/**
 * Implements Serializable and has no transient fields, so default Java serialization writes all
 * fifteen ints. The stream identifier is the computed default serialVersionUID, so adding,
 * removing or renaming a field makes earlier serialized instances unreadable.
 */
public class LightEffectBean implements Serializable {

    private int effectIndex; //灯光效果
    /**
     * Each first* field has a second* field with the same role in the other phase. The accessors
     * come in the same pairs, so a layout change to one phase normally has a matching change in
     * the other.
     */
    private int firstMode;
    /**
     * Three brightness points per phase. Nothing enforces an order such as start <= middle <= end,
     * or any upper or lower bound.
     */
    private int firstRiseStepDelay, firstStartBrightness, firstMiddleBrightness, firstEndBrightness;
    private int firstFallStepDelay;
    /**
     * Stored exactly as given, including 0 or negative counts.
     */
    private int firstLoopCount;
    private int secondMode;
    private int secondRiseStepDelay, secondStartBrightness, secondMiddleBrightness, secondEndBrightness;
    private int secondFallStepDelay;
    private int secondLoopCount;

    public int getEffectIndex() {
        return effectIndex;
    }

    public int getFirstEndBrightness() {
        return firstEndBrightness;
    }

    public int getFirstFallStepDelay() {
        return firstFallStepDelay;
    }

    public int getFirstLoopCount() {
        return firstLoopCount;
    }

    public int getFirstMiddleBrightness() {
        return firstMiddleBrightness;
    }

    public int getFirstMode() {
        return firstMode;
    }

    public int getFirstRiseStepDelay() {
        return firstRiseStepDelay;
    }

    public int getFirstStartBrightness() {
        return firstStartBrightness;
    }

    public int getSecondEndBrightness() {
        return secondEndBrightness;
    }

    public int getSecondFallStepDelay() {
        return secondFallStepDelay;
    }

    public int getSecondLoopCount() {
        return secondLoopCount;
    }

    public int getSecondMiddleBrightness() {
        return secondMiddleBrightness;
    }

    public int getSecondMode() {
        return secondMode;
    }

    public int getSecondRiseStepDelay() {
        return secondRiseStepDelay;
    }

    public int getSecondStartBrightness() {
        return secondStartBrightness;
    }

    /**
     * Like every setter here, this one only assigns; no value is checked and nothing is notified.
     * Any validation has to happen in the code that builds or consumes the bean.
     */
    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }

    public void setFirstEndBrightness(int firstEndBrightness) {
        this.firstEndBrightness = firstEndBrightness;
    }

    public void setFirstFallStepDelay(int firstFallStepDelay) {
        this.firstFallStepDelay = firstFallStepDelay;
    }

    public void setFirstLoopCount(int firstLoopCount) {
        this.firstLoopCount = firstLoopCount;
    }

    public void setFirstMiddleBrightness(int firstMiddleBrightness) {
        this.firstMiddleBrightness = firstMiddleBrightness;
    }

    public void setFirstMode(int firstMode) {
        this.firstMode = firstMode;
    }

    public void setFirstRiseStepDelay(int firstRiseStepDelay) {
        this.firstRiseStepDelay = firstRiseStepDelay;
    }

    public void setFirstStartBrightness(int firstStartBrightness) {
        this.firstStartBrightness = firstStartBrightness;
    }

    public void setSecondEndBrightness(int secondEndBrightness) {
        this.secondEndBrightness = secondEndBrightness;
    }

    public void setSecondFallStepDelay(int secondFallStepDelay) {
        this.secondFallStepDelay = secondFallStepDelay;
    }

    public void setSecondLoopCount(int secondLoopCount) {
        this.secondLoopCount = secondLoopCount;
    }

    public void setSecondMiddleBrightness(int secondMiddleBrightness) {
        this.secondMiddleBrightness = secondMiddleBrightness;
    }

    public void setSecondMode(int secondMode) {
        this.secondMode = secondMode;
    }

    public void setSecondRiseStepDelay(int secondRiseStepDelay) {
        this.secondRiseStepDelay = secondRiseStepDelay;
    }

    public void setSecondStartBrightness(int secondStartBrightness) {
        this.secondStartBrightness = secondStartBrightness;
    }
}
