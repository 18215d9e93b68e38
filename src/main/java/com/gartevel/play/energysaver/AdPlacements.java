package com.gartevel.play.energysaver;

/**
 * Remote-config placement ids, one per config block.
 */
class AdPlacements {
    /**
     * Ids must stay distinct, since each keys one config block.
     */
    static final int LS_CONFIG = 1;
    static final int BF_CONFIG = 2;
    static final int LB_CONFIG = 3;
    static final int CG_CONFIG = 4;
    static final int FC_CONFIG = 5;
    static final int EG_CONFIG = 6;
    static final int SPLASH_CONFIG = 7;
}
