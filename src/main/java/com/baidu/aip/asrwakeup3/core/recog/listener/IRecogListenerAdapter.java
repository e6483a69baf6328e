/*
 * Gives empty bodies to the speech recognition listener callbacks, so a subclass overrides only
 * the events it cares about. Each method here ignores its arguments and does nothing.
 */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public class IRecogListenerAdapter implements IRecogListener {
    public void onAsrAudio(byte[] aBuffer, int aLength, int aEnergy) {
    }

    public void onAsrBegin() {
    }

    public void onAsrEnd() {
    }

    public void onAsrExit() {
    }

    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrFinish(RecogResult recogResult) {
    }

    public void onAsrFinishError(int errorCode, int subErrorCode, String subErrorDesc, RecogResult recogResult) {
    }

    public void onAsrLongFinish() {
    }

    public void onAsrOnlineNluResult(String nluResult) {
    }

    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
    }

    public void onAsrReady() {
    }

    public void onAsrVolume(int volumePercent, int volume) {
    }

    public void onOfflineLoaded() {
    }

    public void onOfflineUnLoaded() {
    }
}
