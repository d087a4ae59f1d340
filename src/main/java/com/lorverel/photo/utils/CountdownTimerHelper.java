/*
 * Counts down from a duration in milliseconds and posts the remaining time to an Android Handler
 * ten times a second. The constructor splits the duration into days, hours, minutes and seconds
 * and sends the first update. A java.util.Timer then runs TickTask, which calls tick while the
 * running flag is set. tick lowers the tenths, borrows from the larger units every tenth run, and
 * calls sendUpdate, which posts what=1 with an mm:ss:t string, or what=0 once every unit is zero,
 * and then cancels the Timer. Ticks run on the Timer thread, and the Handler delivers the messages
 * on its own thread.
 */
package com.lorverel.photo.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时定时器
 *
 */
public class CountdownTimerHelper
{
    private Timer timer;

    private long tenths;
    private long days = 0, hours = 0, minutes = 0, seconds = 0;
    private boolean hasDays, hasHours, hasMinutes, running;
    private Handler handler;
     /**
      * Counts TickTask runs since construction; every tenth run, one second at the 100 ms period,
      * lowers the time units.
      */
     long tickCount;

    /**
     * @param millis 时间毫秒
     * @param handler 回调
     */
    public CountdownTimerHelper(long millis, Handler handler)
    {
        this.handler = handler;
        timer = new Timer();
        // Runs on the caller's thread before scheduling, so the first update is sent
        // synchronously. With millis <= 0 nothing is sent, and under one second the first update
        // is already the final what=0; neither schedules a tick.
        applyDuration(millis);
        if (isRunning()) {
            // No initial delay and a 100 ms period, so the tenths change ten times a second.
            timer.schedule(new TickTask(), 0L, 100);
        }

    }

    private boolean isRunning()
    {
        return running;
    }

    private void applyDuration(long millis)
    {
        resetFields();

        if (millis > 0)
        {
            running = true;

            seconds = millis / 1000;
            tenths = 0;

            // Units cascade only when they overflow: 3725000 ms gives 3725 s, then 62 min 5 s,
            // then 1 h 2 min 5 s. Days split off only when hours exceed 24, so 90000000 ms gives 1
            // day 1 hour.
            if (seconds >= 60)
            {
                hasMinutes = true;
                minutes = seconds / 60;
                seconds = seconds % 60;
                if (minutes >= 60)
                {
                    hasHours = true;
                    hours = minutes / 60;
                    minutes = minutes % 60;
                    if (hours > 24)
                    {
                        hasDays = true;
                        days = hours / 24;
                        hours = hours % 24;
                    }
                }
            }
            sendUpdate();
        }
        else
        {
            running = false;
        }

    }

    private void resetFields()
    {
        days = hours = minutes = seconds = 0L;
        hasDays = hasHours = hasMinutes = running = false;
    }


    private void sendUpdate()
    {
        if (handler != null)
        {
            // The text holds only minutes, seconds and tenths, with minutes and seconds padded to
            // two digits; hours and days are counted but not shown, so 1 h 2 min 5 s displays as
            // "02:05:0".
            String time = (minutes >= 10 ? minutes + "" : ("0" + minutes)) + ":" + (seconds >= 10 ? seconds + "" : ("0" + seconds)) + ":" + tenths;
            Message message = Message.obtain();
            // Completion needs every unit at zero, hours and days included. Reaching it stops
            // the ticks and cancels the whole Timer.
            if (days == 0 && hours == 0 && minutes == 0 && seconds == 0 && tenths == 0)
            {
                message.what = 0;
                running = false;
                Timer current = timer;
                if (current != null)
                {
                    current.cancel();
                }
            }
            else
            {
                message.what = 1;
                message.obj = time;
            }
            handler.sendMessage(message);
        }
    }

    private void tick()
    {
        tickCount++;

        // Tenths wrap from 0 to 9 while any whole second remains. For 2000 ms the display goes
        // "00:02:0", then "00:02:9", and so on down to "00:01:0" after one second.
        tenths--;

        if ((days > 0 || hours > 0 || minutes > 0 || seconds > 0) && tenths < 0)
        {
            tenths = 9;
        }

        // Each tenth run borrows from the next larger unit: seconds first, then a minute that
        // refills seconds to 59, then an hour, then a day. The has flags mark which larger units
        // can still be borrowed from.
        if (tickCount % 10 == 0)
        {
            if (running)
            {
                if (seconds > 0)
                {
                    seconds--;
                    // Clearing running makes TickTask cancel itself on any later run; on this tick
                    // the tenths have also cycled back to 0, so the sendUpdate below posts what=0.
                    if (seconds == 0 && !hasMinutes)
                    {
                        running = false;
                    }
                }
                else if (hasMinutes)
                {
                    if (minutes > 0)
                    {
                        minutes--;
                        seconds = 59;
                        if (minutes == 0 && !hasHours)
                        {
                            hasMinutes = false;
                        }
                    }
                    else if (hasHours)
                    {
                        if (hours > 0)
                        {
                            hours--;
                            minutes = 59;
                            seconds = 59;
                            if (hours == 0 && !hasDays)
                            {
                                hasHours = false;
                            }
                        }
                        else if (hasDays)
                        {
                            days--;
                            hours = 23;
                            minutes = 59;
                            seconds = 59;
                            if (days == 0)
                            {
                                hasDays = false;
                            }
                        }
                    }
                }
            }

            sendUpdate();
        }
        else
        {
            sendUpdate();
        }
    }

    /**
     * Cancels every scheduled tick and drops the Timer; sendUpdate checks for null before it
     * cancels, so a completion after this does not touch the Timer.
     */
    public void stop()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    private class TickTask extends TimerTask
    {
        @Override
        public void run()
        {
            // cancel() here removes only this task; the Timer thread stays until the Timer itself
            // is cancelled.
            if (isRunning())
            {
                tick();
            }
            else
            {
                cancel();
            }
        }
    }

}
