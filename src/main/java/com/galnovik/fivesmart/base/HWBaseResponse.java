package com.galnovik.fivesmart.base;

/**
 * サーバーのリクエスト結果に対応する基底インターフェース
 *
 */
public interface HWBaseResponse {
    /**
     * リクエストレスポンスコードに対する説明メッセージを取得
     *
     * @param code
     * @return
     */
    String getResponseInfo(int code);
}
