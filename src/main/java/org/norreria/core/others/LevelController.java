/*
 * Tracks a run's distance, level and kill count and keeps the best scores in DatabaseGame. One
 * shared instance loads the stored bests on first use. tick turns elapsed time into meters and
 * levels, the getBest methods both read and persist records, and reset starts a new run.
 */
package org.norreria.core.others;

import org.norreria.core.system.DatabaseGame;

public class LevelController {
    public static final float METER_SPEED = 0.10f; //Velocidade de 0.10 segundo entre ganhar metros
    public static final int METER_PER_LEVEL = 50;

    private static LevelController _instance;

    /**
     * Hold the best value from before the latest record.
     */
    public int lastKilled, lastMeters;
    public int level, meters;

    private float metersTime;
    private int bestKilled = 0;
    private boolean newRecordInformed = false;
    private int bestMeters = 0;

    private boolean isNewKilledRecord = false;
    private boolean isNewMetersRecord = false;

    public int killed;

    private LevelController () {
        //Level
        this.level = 1;

        //Creditos
        this.killed = 0;
        this.meters = 0;

        //Temporizador
        this.metersTime = 0;

        //Recorde
        DatabaseGame.Record res = DatabaseGame.getInstance().findKey("killed");
        if( res != null ) this.bestKilled = res.value;

        res = DatabaseGame.getInstance().findKey("meters");
        if( res != null ) this.bestMeters = res.value;

    }

    public static synchronized LevelController getInstance() {
        if( _instance == null )
            _instance = new LevelController();

        return _instance;
    }

    public boolean tick ( float dt ) {
        this.metersTime += dt;

        // Time above 0.10 is dropped, e.g. steps of 0.016 reach 0.112 on the seventh call, giving
        // one meter and losing 0.012.
        if( this.metersTime >= METER_SPEED ) {
            this.meters += 1;
            this.metersTime = 0;

            return calculateExp();
        } else
            return false;
    }

    private boolean calculateExp () {
        // Level 1 advances past 150 meters, level 2 past 250 and level 3 past 350, so each further
        // level needs 100 more.
        if( this.meters > (this.level*METER_PER_LEVEL+(this.level+1)*METER_PER_LEVEL) ) {
            this.level++;
            return true;
        } else return false;
    }

    public boolean isNewKilledRecord() {
        return isNewKilledRecord;
    }

    public boolean isNewMetersRecord() {
        return isNewMetersRecord;
    }

    public int getBestKilled() {
        // A higher kill count moves the old best into lastKilled, raises the record flag and
        // persists it, e.g. best 40 and killed 55 return 55.
        if( this.bestKilled < this.killed ) {
            this.lastKilled = this.bestKilled;
            this.bestKilled = this.killed;
            this.isNewKilledRecord = true;
            DatabaseGame.getInstance().updateOrInsert ( "killed", this.bestKilled );
        }

        return this.bestKilled;
    }

    public int getBestMeters() {
        if( this.bestMeters < this.meters ) {
            this.lastMeters = this.bestMeters;
            this.bestMeters = this.meters;
            this.isNewMetersRecord = true;
            DatabaseGame.getInstance().updateOrInsert( "meters", this.bestMeters );
        }

        return this.bestMeters;
    }

    public final boolean checkRecord() {
        //Verifica se ja informou o recorde e se os metros superaram o melhor
        if( !this.newRecordInformed && this.bestMeters > 0 && this.meters > this.bestMeters ) {
            this.newRecordInformed = true;
            return true;
        } else return false;
    }

    public void reset() {
        this.meters = 0;
        this.killed = 0;
        this.level = 1;
        this.metersTime = 0;
        this.newRecordInformed = false;
        this.isNewKilledRecord = false;
        this.isNewMetersRecord = false;
        this.lastMeters = this.bestMeters;
        this.lastKilled = this.bestKilled;
    }
}
