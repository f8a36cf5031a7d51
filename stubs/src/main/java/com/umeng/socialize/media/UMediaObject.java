// Stand-in for the Umeng social SDK's UMediaObject: something that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
