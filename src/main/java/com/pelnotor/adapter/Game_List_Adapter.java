/*
 * Turns a list of Play_game_Data rows into game_list cards, each showing the game name, its
 * open–close window and its result. When home_result is not 1, each card also shows a live
 * countdown and a play button styled by a MarketPresentation.State. onBindViewHolder first cancels
 * the holder's old timer and fills the text. It then marks the row CLOSED or hands it to
 * startCountDownForTime, which compares the current Asia/Kolkata time with today's open and close
 * times, picks a state and, for PLAYABLE, starts a one-second CountDownTimer kept on the holder.
 * Recycling and detaching stop timers and the pulse, and the button opens Game_Activity only while
 * the holder's state is PLAYABLE.
 */
package com.pelnotor.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.pelnotor.Game_Activity;
import com.pelnotor.R;
import com.pelnotor.model.Play_game_Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Game_List_Adapter extends RecyclerView.Adapter<Game_List_Adapter.Object> {
    /**
     * Rows are read by adapter position here and again in the holder's click listener.
     */
    List<Play_game_Data> data;
    Context context;
    /**
     * When 1, cards hide the slot, countdown and status views, show the result in a circle, and
     * updatePresentation returns without styling.
     */
    int home_result=0;
    public Game_List_Adapter(List<Play_game_Data> data, Context context, int home_result) {
        this.data = data;
        this.context = context;
        this.home_result = home_result;
    }

    @NonNull
    @Override
    public Object onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view=layoutInflater.inflate(R.layout.game_list,parent,false);
        return new Object(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull Object holder, int position) {
        // A reused holder can still carry the previous row's timer, whose ticks would otherwise
        // keep writing into this row's left_time view.
        holder.cancelCountdown();

        // This pattern uses the device's default time zone, unlike the countdown parsing below.
        // The resulting Date's string form, or "" when parsing fails, is what the play button
        // sends as Closing_Time.
        SimpleDateFormat sdf=new SimpleDateFormat("hh:mmaa", Locale.ENGLISH);
        String closeTime = "";
        try {
            closeTime = String.valueOf(sdf.parse(data.get(position).getCloseTime()));


            }  catch (Exception ignored) {

        }
        holder.ClosingTime = closeTime;

        holder.name.setText(data.get(position).getgName());
        holder.time.setText(data.get(position).getOpenTime() + " - " + data.get(position).getCloseTime());
        holder.result.setText(data.get(position).getResult());

        // Both branches set every visibility and color they touch, so a reused holder keeps
        // nothing from the mode it was last bound in.
        if(home_result==1){
            holder.slot_ly.setVisibility(View.GONE);
            holder.left_time.setVisibility(View.GONE);
            holder.running_status.setVisibility(View.GONE);
            holder.result.setBackgroundResource(R.drawable.circle_green);
            holder.result.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        }else{
            holder.slot_ly.setVisibility(View.VISIBLE);
            holder.left_time.setVisibility(View.VISIBLE);
            holder.result.setBackgroundResource(0);
            holder.result.setTextColor(ContextCompat.getColor(this.context,R.color.green));
        }
        // Only a status of exactly "1" gets timing; any other value shows the row as closed with
        // no timer.
        if (data.get(position).getStatus().equals("1")) {

            startCountDownForTime(holder, data.get(position).getOpenTime(),data.get(position).getCloseTime(),data.get(position).getResult_date());
        } else {
            holder.left_time.setText(R.string.market_game_closed);
            holder.showState(MarketPresentation.State.CLOSED);
        }
    }

    @SuppressLint("SetTextI18n")
    private void startCountDownForTime(Game_List_Adapter.Object holder,String open_time, String close_time, String overnight) {
        TextView left_time_textView = holder.left_time;
        // Reads 12-hour strings such as 09:30PM, with no date part.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            java.util.Date openTimeDate = timeFormat.parse(open_time);
            java.util.Date closeTimeDate = timeFormat.parse(close_time);

            // Guards against a parse that yields no Date, treating it the same as a
            // ParseException.
            if (openTimeDate == null || closeTimeDate == null) {
                left_time_textView.setText(R.string.market_invalid_time);
                holder.showState(MarketPresentation.State.UNAVAILABLE);
                return;
            }

            // Open and close are clones of "now", so all three share today's date. Only hour,
            // minute and second are replaced, and the milliseconds are left as they were.
            // The parsed hours and minutes are read back in India time, as they were parsed.
            java.util.Calendar currentCal = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
            java.util.Calendar parsedCal = (java.util.Calendar) currentCal.clone();
            parsedCal.setTime(openTimeDate);
            java.util.Calendar openCal = (java.util.Calendar) currentCal.clone();
            openCal.set(java.util.Calendar.HOUR_OF_DAY, parsedCal.get(java.util.Calendar.HOUR_OF_DAY));
            openCal.set(java.util.Calendar.MINUTE, parsedCal.get(java.util.Calendar.MINUTE));
            openCal.set(java.util.Calendar.SECOND, 0);

            parsedCal.setTime(closeTimeDate);
            java.util.Calendar closeCal = (java.util.Calendar) currentCal.clone();
            closeCal.set(java.util.Calendar.HOUR_OF_DAY, parsedCal.get(java.util.Calendar.HOUR_OF_DAY));
            closeCal.set(java.util.Calendar.MINUTE, parsedCal.get(java.util.Calendar.MINUTE));
            closeCal.set(java.util.Calendar.SECOND, 0);

            // Example: open 10:00, close 12:00, now 09:00 and the flag is not "1" gives UPCOMING.
            // With the flag "1", this branch is skipped, so a window crossing midnight (open
            // 22:00, close 02:00, now 01:00) falls through and counts down one hour.
            if (currentCal.before(openCal) && !overnight.equalsIgnoreCase("1")) {
                left_time_textView.setText(R.string.market_not_started_detail);
                holder.showState(MarketPresentation.State.UPCOMING);
                return;
            } else if (currentCal.after(closeCal)) {
                if (overnight.equalsIgnoreCase("1")) {
                    closeCal.add(java.util.Calendar.DAY_OF_YEAR, 1);
                    if (currentCal.before(openCal)) {
                        left_time_textView.setText(R.string.market_not_started_detail);
                        holder.showState(MarketPresentation.State.UPCOMING);
                        return;
                    }
                } else {
                    left_time_textView.setText(R.string.market_time_out);
                    holder.showState(MarketPresentation.State.FINISHED);
                    return;
                }
            }
            // This catches now being exactly at close, which neither comparison above treats as
            // after.
            long timeDifferenceMillis = closeCal.getTimeInMillis() - currentCal.getTimeInMillis();
            if (timeDifferenceMillis <= 0) {
                left_time_textView.setText(R.string.market_time_out);
                holder.showState(MarketPresentation.State.FINISHED);
                return;
            }

            holder.showState(MarketPresentation.State.PLAYABLE);
            // The timer is stored on the holder so that cancelCountdown and onViewRecycled can
            // stop it. Example tick: 3,725,000 ms formats as 01:02:05.
            holder.countdown = new CountDownTimer(timeDifferenceMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String timeLeft = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            millisUntilFinished / (1000 * 60 * 60),
                            (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60),
                            (millisUntilFinished % (1000 * 60)) / 1000);
                    // The time stays in the view's own color, and the appended label is drawn in
                    // black.
                    updateTextViewWithTime(left_time_textView, timeLeft, context.getString(R.string.market_time_left));
                }

                @Override
                public void onFinish() {
                    left_time_textView.setText(R.string.market_time_out);
                    holder.showState(MarketPresentation.State.FINISHED);
                }
            };
            holder.countdown.start();
        } catch (ParseException e) {
            left_time_textView.setText(R.string.market_invalid_time);
            holder.showState(MarketPresentation.State.UNAVAILABLE);
        }
    }    public void updateTextViewWithTime(TextView textView, String timeLeft, String message) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(timeLeft);
        int timeSpanLength = spannableStringBuilder.length();
        spannableStringBuilder.append(" ").append(message);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), timeSpanLength, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewRecycled(@NonNull Object holder) {
        holder.cancelCountdown();
        holder.stopPulse();
        super.onViewRecycled(holder);
    }

    /**
     * Holds the card's views together with its own CountDownTimer, pulse animator and current
     * state. The adapter only changes these through cancelCountdown, stopPulse and showState.
     */
    public class Object extends RecyclerView.ViewHolder {

        TextView name,time,slot,result,left_time,running_status;
        LinearLayout slot_ly;
        /**
         * Filled on every bind and sent to Game_Activity as Closing_Time.
         */
        String ClosingTime=null;
        private CountDownTimer countdown;
        private ValueAnimator colorAnimation;
        /**
         * CLOSED until a bind sets the state, so taps before then only show the closed toast.
         */
        private MarketPresentation.State currentState = MarketPresentation.State.CLOSED;
        public Object(@NonNull View itemView) {
            super(itemView);

            name=itemView.findViewById(R.id.name);
            time=itemView.findViewById(R.id.time);
            slot=itemView.findViewById(R.id.slot);
            result=itemView.findViewById(R.id.result);
            slot_ly=itemView.findViewById(R.id.slot_ly);
            left_time=itemView.findViewById(R.id.left_time);
            running_status=itemView.findViewById(R.id.running_status);
            // The pulse only starts while the card is attached, so reattaching reruns
            // updatePresentation to restart it, and detaching stops it.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(@NonNull View view) {
                    updatePresentation();
                }

                @Override
                public void onViewDetachedFromWindow(@NonNull View view) {
                    stopPulse();
                }
            });
            // The NO_POSITION check avoids indexing data while the row is being removed or relaid
            // out. The id comes from data, but the name comes from the view's current text.
            slot.setOnClickListener(v -> {
                if (currentState == MarketPresentation.State.PLAYABLE && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    Intent intent = new Intent(context, Game_Activity.class);
                    intent.putExtra("id", data.get(getBindingAdapterPosition()).getgId());
                    intent.putExtra("Closing_Time",ClosingTime);
                    intent.putExtra("game_name",name.getText().toString().trim());
                    context.startActivity(intent);
                } else {
                    // Every state except PLAYABLE, including UPCOMING and FINISHED, ends here.
                    Log.e("TAG","Object: in");
                    Toast.makeText(itemView.getContext(),R.string.market_game_closed, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Alpha is reset to 1 even when no animator ran.
         */
        private void stopPulse() {
            if (colorAnimation != null) {
                colorAnimation.cancel();
                colorAnimation = null;
            }
            slot.setAlpha(1f);
        }

        private void cancelCountdown() {
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
        }

        /**
         * Records the state before restyling, because both the click listener and the attach
         * listener read currentState.
         */
        private void showState(MarketPresentation.State state) {
            currentState = state;
            updatePresentation();
        }

        private void updatePresentation() {
            // In home mode, the slot and badge views are hidden, so none of the styling below
            // applies.
            if (home_result == 1) {
                return;
            }
            MarketPresentation.State state = currentState;
            // Relies on the slot view in game_list being a MaterialButton; the cast fails
            // otherwise.
            MaterialButton playButton = (MaterialButton) slot;
            int background;
            int text;
            int badge;
            int icon;
            String buttonText;
            String badgeText;

            // Maps each state to background, text and badge colors, an icon and two strings.
            // Unknown states fall to the CLOSED look.
            switch (state) {
                case PLAYABLE:
                    background = Color.parseColor("#0A2922");
                    text = Color.WHITE;
                    badge = Color.parseColor("#E6F3D1");
                    icon = R.drawable.ic_baseline_play_arrow_24;
                    buttonText = context.getString(R.string.market_play_game);
                    badgeText = context.getString(R.string.market_running);
                    break;
                case UPCOMING:
                    background = Color.parseColor("#F5D09D");
                    text = Color.parseColor("#58330E");
                    badge = Color.parseColor("#F9E7CA");
                    icon = R.drawable.ic_market_clock;
                    buttonText = context.getString(R.string.market_upcoming);
                    badgeText = context.getString(R.string.market_not_started);
                    break;
                case FINISHED:
                    background = Color.parseColor("#D8E1DC");
                    text = Color.parseColor("#344F43");
                    badge = Color.parseColor("#E7ECE9");
                    icon = R.drawable.ic_market_clock;
                    buttonText = context.getString(R.string.market_finished);
                    badgeText = context.getString(R.string.market_time_out);
                    break;
                case UNAVAILABLE:
                    background = Color.parseColor("#F6DED5");
                    text = Color.parseColor("#743A2A");
                    badge = Color.parseColor("#F6DED5");
                    icon = R.drawable.ic_market_clock;
                    buttonText = context.getString(R.string.market_unavailable);
                    badgeText = context.getString(R.string.market_check_time);
                    break;
                case CLOSED:
                default:
                    background = Color.parseColor("#DFE5E1");
                    text = Color.parseColor("#34483E");
                    badge = Color.parseColor("#E7ECE9");
                    icon = R.drawable.ic_market_lock;
                    buttonText = context.getString(R.string.market_closed);
                    badgeText = context.getString(R.string.market_closed);
                    break;
            }

            // While the pulse runs, its listener owns the tint and stroke, so rebinding to
            // PLAYABLE does not overwrite the animated color.
            if (state != MarketPresentation.State.PLAYABLE || colorAnimation == null) {
                playButton.setBackgroundTintList(ColorStateList.valueOf(background));
            }
            // The stroke is 2 dp converted to pixels. Example: density 3.0 gives 6 px. Other
            // states get no stroke.
            playButton.setStrokeWidth(state == MarketPresentation.State.PLAYABLE
                    ? Math.round(2 * context.getResources().getDisplayMetrics().density) : 0);
            if (state != MarketPresentation.State.PLAYABLE) {
                playButton.setStrokeColor(ColorStateList.valueOf(background));
            } else if (colorAnimation == null) {
                playButton.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#327751")));
            }
            playButton.setTextColor(text);
            playButton.setIconTint(ColorStateList.valueOf(text));
            playButton.setIconResource(icon);
            if (!buttonText.contentEquals(slot.getText())) {
                slot.setText(buttonText);
            }
            // UPCOMING uses smaller sizes on the button, badge and countdown, and every other
            // state restores the larger ones.
            playButton.setTextSize(state == MarketPresentation.State.UPCOMING ? 11f : 13f);
            running_status.setTextSize(state == MarketPresentation.State.UPCOMING ? 10f : 12f);
            left_time.setTextSize(state == MarketPresentation.State.UPCOMING ? 10f : 12f);
            running_status.setText(badgeText);
            running_status.setTextColor(state == MarketPresentation.State.PLAYABLE
                    ? Color.parseColor("#004703")
                    : text);
            ViewCompat.setBackgroundTintList(running_status, ColorStateList.valueOf(badge));
            playButton.setContentDescription(name.getText() + ", " + buttonText);

            // areAnimatorsEnabled exists only from API 26, so older devices are assumed to have
            // animations on.
            boolean animationsEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || ValueAnimator.areAnimatorsEnabled();
            if (state == MarketPresentation.State.PLAYABLE
                    && itemView.isAttachedToWindow()
                    && animationsEnabled) {
                // At most one animator per holder. A second PLAYABLE call while pulsing leaves the
                // running one alone.
                if (colorAnimation == null) {
                    ArgbEvaluator evaluator = new ArgbEvaluator();
                    int strokeStart = Color.parseColor("#327751");
                    int strokeEnd = Color.parseColor("#A2E025");
                    // The background tint swings between two colors over 1100 ms, reversing
                    // forever. The stroke is blended with ArgbEvaluator at the same fraction, so
                    // both move together.
                    colorAnimation = ValueAnimator
                            .ofArgb(Color.parseColor("#0A2922"), Color.parseColor("#267142"));
                    colorAnimation.setDuration(1100);
                    colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                    colorAnimation.addUpdateListener(animator -> {
                        int color = (int) animator.getAnimatedValue();
                        playButton.setBackgroundTintList(ColorStateList.valueOf(color));
                        int stroke = (int) evaluator.evaluate(
                                animator.getAnimatedFraction(),
                                strokeStart,
                                strokeEnd);
                        playButton.setStrokeColor(ColorStateList.valueOf(stroke));
                    });
                    colorAnimation.start();
                }
            } else {
                stopPulse();
            }
        }
    }
}
