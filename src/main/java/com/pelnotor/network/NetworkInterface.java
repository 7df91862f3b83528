/*
 * Declares the server endpoints as a Retrofit service: each method maps to a path relative to the
 * client's base URL and returns a Call whose reply is read into the named type. GET methods take
 * no arguments, and POST methods send their parameters as URL-encoded form fields, apart from one
 * multipart upload. Several paths are shared by overloads or by differently named methods that
 * send different field sets, so the server tells the cases apart by which fields arrive. Each
 * returned Call runs once, by execute or enqueue.
 */
package com.pelnotor.network;

import com.pelnotor.model.Add_wallet_Amount;
import com.pelnotor.model.ChangePasswordModule;
import com.pelnotor.model.CheckWinWalletModule;
import com.pelnotor.model.Check_Bhav;
import com.pelnotor.model.Check_Setting_Module;
import com.pelnotor.model.Commission_data;
import com.pelnotor.model.Current_Date_Time;
import com.pelnotor.model.Latest_result;
import com.pelnotor.model.Message_data;
import com.pelnotor.model.My_play_game_res;
import com.pelnotor.model.NewVersion;
import com.pelnotor.model.Play_game_result;
import com.pelnotor.model.Profile_data;
import com.pelnotor.model.QrModule;
import com.pelnotor.model.Reffer_model;
import com.pelnotor.model.Register_Result;
import com.pelnotor.model.ResponseData;
import com.pelnotor.model.SmsResponse;
import com.pelnotor.model.UpiResponse2;
import com.pelnotor.model.Upi_data;
import com.pelnotor.model.Video_res;
import com.pelnotor.model.Wallet_History;
import com.pelnotor.model.Wallet_balance;
import com.pelnotor.model.game_history_res;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface NetworkInterface {

    @GET("qr_code.php")
    Call<QrModule> Qr_image();

    @GET("video.php")
    Call<Video_res> Video();

    /**
     * Shares change_pwd.php with change_pwd below; this variant names the user by user_id and
     * sends the old and new password as old_pwd and pwd.
     */
    @FormUrlEncoded
    @POST("change_pwd.php")
    Call<ChangePasswordModule> change_password(@Field("user_id") String userId, @Field("old_pwd") String oldPwd, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("wallet_check_withdrawal.php")
    Call<CheckWinWalletModule> check_win_wallet(@Field("p_id") String p_id);

    /**
     * The caller supplies the otp value that is posted with the mobile number.
     */
    @FormUrlEncoded
    @POST("send_sms.php")
    Call<ResponseData<SmsResponse>> send_sms(@Field("mobile") String mobile,
                                             @Field("otp") String otp);

    /**
     * Returns the raw ResponseBody without conversion, so the caller reads its text;
     * RegistrationOtpResponse.parse accepts such text whatever key names it uses.
     */
    @FormUrlEncoded
    @POST("sendandverify.php")
    Call<ResponseBody> registrationOtp(@Field("mobile") String mobile,
                                       @Field("otp") String otp);

    /**
     * Same path as change_password, but keyed by mobile, with one new_pwd field and no old
     * password.
     */
    @FormUrlEncoded
    @POST("change_pwd.php")
    Call<ResponseData<SmsResponse>> change_pwd(@Field("mobile") String mobile,
                                               @Field("new_pwd") String new_pwd);

    @FormUrlEncoded
    @POST("setting.php")
    Call<Check_Setting_Module> check_game(@Field("game_id") String game_id);

    /**
     * Password sign-up; the next overload posts to the same path with f_id in place of pwd and
     * without t_status.
     */
    @FormUrlEncoded
    @POST("register.php")
    Call<Register_Result> register(@Field("f_name") String f_name, @Field("mobile") String mobile, @Field("pwd") String pwd, @Field("ref_idi") String ref_idi, @Field("t_status") String t_status);

    @FormUrlEncoded
    @POST("register.php")
    Call<Register_Result> register(@Field("f_name") String f_name, @Field("mobile") String mobile, @Field("f_id") String f_id, @Field("ref_idi") String ref_idi);

    /**
     * Three overloads share login.php: p_mobile with pwd and t_status, f_id with t_status, or f_id
     * alone; only the chosen overload's fields are sent.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<Register_Result> login(@Field("p_mobile") String p_mobile, @Field("pwd") String pwd, @Field("t_status") String t_status);

    @FormUrlEncoded
    @POST("login.php")
    Call<Register_Result> login(@Field("f_id") String f_id, @Field("t_status") String t_status);

    @FormUrlEncoded
    @POST("login.php")
    Call<Register_Result> login(@Field("f_id") String f_id);

    @FormUrlEncoded
    @POST("profile_view.php")
    Call<Profile_data> profile_view(@Field("user_id") String user_id);

    @GET("apk_version.php")
    Call<NewVersion> new_version();

    @FormUrlEncoded
    @POST("profile_edit.php")
    Call<Add_wallet_Amount> profile_edit(@Field("user_id") String user_id, @Field("fname") String fname, @Field("lname") String lname);


    @GET("message.php")
    Call<Message_data> message();

    @FormUrlEncoded
    @POST("upi.php")
    Call<Upi_data> upi(@Field("upi") String upi);

    @FormUrlEncoded
    @POST("commssion.php")
    Call<Commission_data> commssion(@Field("user_id") String user_id);

    /**
     * Form variant; the next overload posts the same fields to the same path as multipart parts so
     * that a file can go with them.
     */
    @FormUrlEncoded
    @POST("add_money.php")
    Call<Add_wallet_Amount> add_Wallet(@Field("date") String date, @Field("p_id") String p_id, @Field("name") String name, @Field("mobile") String mobile, @Field("amount") String amount, @Field("time") String time, @Field("transaction_id") String txnid);

    @Multipart
    @POST("add_money.php")
    Call<Add_wallet_Amount> add_Wallet(@Part("date") RequestBody date, @Part("p_id") RequestBody p_id, @Part("name") RequestBody name, @Part("mobile") RequestBody mobile, @Part("amount") RequestBody amount, @Part("time") RequestBody time, @Part("transaction_id") RequestBody txnid, @Part MultipartBody.Part file);

    @GET("home_result.php")
    Call<Play_game_result> Home_result();

    @FormUrlEncoded
    @POST("game.php")
    Call<Play_game_result> game(@Field("game") String game);

    /**
     * All bets travel as one string in the data field, so the caller serializes them first.
     */
    @FormUrlEncoded
    @POST("play_game.php")
    Call<Add_wallet_Amount> playgame(@Field("data") String betsJson);

    @FormUrlEncoded
    @POST("wallet_check.php")
    Call<Wallet_balance> wallet_check(@Field("p_id") String p_id);

    @FormUrlEncoded
    @POST("p_current_rate.php")
    Call<Check_Bhav> check_bhav(@Field("f_id") String f_id);

    @FormUrlEncoded
    @POST("wallet_history.php")
    Call<Wallet_History> wallet_history(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("add_withdrawal_history.php")
    Call<Wallet_History> add_withdrawal_history(@Field("user_id") String user_id);

    @GET("current_time.php")
    Call<Current_Date_Time> current_date_time();

    /**
     * The date goes in a field named datee, alongside user_id and g_id.
     */
    @FormUrlEncoded
    @POST("play_game_history.php")
    Call<My_play_game_res> play_game_history(@Field("user_id") String user_id,
                                             @Field("datee") String date,
                                             @Field("g_id") String game_id);


    @GET("latest_result.php")
    Call<Latest_result> latest_result();

    @FormUrlEncoded
    @POST("r_history.php")
    Call<game_history_res> r_history(@Field("year") String year,
                                     @Field("month") String month);


    /**
     * Posts only ref_id to register.php, the sign-up path, and reads the reply as Reffer_model
     * instead of Register_Result.
     */
    @FormUrlEncoded
    @POST("register.php")
    Call<Reffer_model> check_refferid(@Field("ref_id") String ref_id);

    @FormUrlEncoded
    @POST("payment_preference.php")
    Call<ResponseBody> payment_preference(@Field("add_amount") String amount);

    @FormUrlEncoded
    @POST("payment_status.php")
    Call<UpiResponse2> payment_status(@Field("order_idd") String orderId);

    /**
     * All nine values, amount included, are sent as strings, so number formatting is left to the
     * caller.
     */
    @FormUrlEncoded
    @POST("withdrawal.php")
    Call<Add_wallet_Amount> withdrawal(@Field("date") String date, @Field("p_id") String p_id, @Field("name") String name, @Field("bank") String bank, @Field("mobile") String mobile, @Field("amount") String amount, @Field("acc_no") String acc_no, @Field("ifsc") String ifsc, @Field("holder_name") String holder_name);
}
