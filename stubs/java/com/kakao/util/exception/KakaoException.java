// Stand-in for the Kakao SDK (not served here): the error given to a failed session open; only the members this app calls.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
