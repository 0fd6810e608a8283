// Stand-in for Kaltura's netkit ResultElement (Kaltura's server client is not served here): the
// answer of a request to Kaltura's server.
package com.kaltura.netkit.connect.response;

public interface ResultElement<T> {
    T getResponse();
}
