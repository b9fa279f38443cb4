/*
 * Mutable event carrying one int step value set before posting.
 */
package com.obdeno.jibu.bean.event;

public class StepInfoEvent {
    private int stepInfo;
    public int getStepInfo() { return stepInfo; }
    public void setStepInfo(int stepInfo) { this.stepInfo = stepInfo; }
}
