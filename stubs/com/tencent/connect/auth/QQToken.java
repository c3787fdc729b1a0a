// Stands in for the QQ SDK's com.tencent.connect.auth.QQToken (never holds a valid session here).
package com.tencent.connect.auth;

public class QQToken {
}
