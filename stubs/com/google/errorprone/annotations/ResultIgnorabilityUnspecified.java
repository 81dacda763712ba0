// Stand-in for Error Prone's ResultIgnorabilityUnspecified annotation, which no served jar holds.
package com.google.errorprone.annotations;

public @interface ResultIgnorabilityUnspecified {
}
