package com.selviro.havit.http.ret;

import com.selviro.havit.http.model.UploadFileResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The server's file uploads, through Retrofit.
 */
public interface HavitService {

    /** Uploads an avatar image (the part "image"); the reply tells where it is kept. */
    @Multipart
    @POST("api/upload/avatar")
    Call<UploadFileResponse> uploadPic(@Part MultipartBody.Part image);
}
