/*
 * Results told to the game for one show request, each carrying the push type as an int.
 */
package com.games.gp.sdks.ad.inf;

/**
 * 通知游戏的结果
 */
public interface AdResultCallback {
    void OnSuccess(int _type);

    void OnVIPSkip(int _type);

    void OnFail(int _type);

    void OnNoData(int _type);

    void OnPlaying(int _type);

    void OnLimit(int _type);

    void OnCD(float _time, int _type);
}
