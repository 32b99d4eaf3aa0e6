// Stand-in for the AppLovin SDK instance type that its debugger models are built with.
package com.applovin.impl.sdk;

public final class l_2 {
}
