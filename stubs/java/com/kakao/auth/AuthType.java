// Stand-in for the Kakao SDK (not served here): how the login is offered; only the members this app calls.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
