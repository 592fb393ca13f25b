package com.alsatro.sdk.network;

import java.io.IOException;

public interface Callback2 {
    void onFailure(Call2 call, IOException e);

    void onResponse(Call2 call, HttpResponse2 response);
}
