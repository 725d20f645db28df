/*
 * Computes stock technical-indicator lines from an array of sim_fxt price bars into up to six
 * float output arrays. InitData sizes the outputs, SetDataBase binds the bars and their count,
 * SetIndex stores an INDEXINFO descriptor and copies its parameters into para, and CalcData then
 * runs MyCalcData, which switches on the descriptor's index number. Each indicator fills the
 * shared pfOutData lines in place with the SMA, MEMA, QLMEMA and EXPMA smoothing helpers. SET_NULL
 * marks leading entries that have too little history with the sentinel 7.654321E06F. Temporary
 * arrays are sized by m_nDataNum, so that count must not exceed the output length or the bar
 * count.
 */
package com.jalrovel.hq.stock;

import com.jalrovel.hq.stock.bean.sim_codeinfo;
import com.jalrovel.hq.stock.bean.sim_fxt;

public class ECalc {
    /**
     * Length of the pftmp array.
     */
    static final int FCACHENUM = 300;

    /**
     * Item codes that choose which bar field setBuffer copies; setBuffer has no case for ITEM_CCL,
     * so passing it leaves the target buffer unchanged.
     */
    static final int ITEM_Open = 1;
    static final int ITEM_High = 2;
    static final int ITEM_Low = 3;
    static final int ITEM_Close = 4;
    static final int ITEM_Volume = 5;
    static final int ITEM_CCL = 6;
    static final int ITEM_Amount = 7;

    float[][] pftmp = new float[FCACHENUM][];
    /**
     * Six output lines, allocated by InitData and written by MyCalcData; an indicator uses only as
     * many as its descriptor declares.
     */
    float[][] pfOutData = new float[6][];
    sim_fxt[] pBaseData;

    INDEXINFO pIndexInfo;
    /**
     * Holds up to six indicator parameters copied from pIndexInfo, so the descriptor's nParaNum
     * must not exceed 6.
     */
    short[] para=new short[6];

    int nFpTop = 0;
    /**
     * Bar count used for the current calculation; it bounds loops and sizes the temporary arrays
     * in MyCalcData.
     */
    int m_nDataNum = 0;
    /**
     * Largest count allocated so far; InitData reallocates the outputs only when asked for more
     * than this.
     */
    int m_nMaxNum = 0;
    /**
     * Bar period stored by SetDataBase, defaulting to 4.
     */
    int m_nPeriod = 4;
    sim_codeinfo scode;

    /**
     * Output and cache slots remain null until InitData allocates the outputs.
     */
    public ECalc() {
        int i;
        for (i = 0; i < 6; i++)
            pfOutData[i] = null;
        for (i = 0; i < FCACHENUM; i++)
            pftmp[i] = null;

    }

    /**
     * Has an empty body, so the call at the start of CalcData has no effect.
     */
    public void ResetAll() {
    }

    /**
     * Grows the outputs but never shrinks them. InitData(100) allocates six arrays of 100; a later
     * InitData(80) sets the count to 80 and keeps the 100-length arrays; InitData(120) allocates
     * new 120-length arrays.
     */
    public void InitData(int nNum) {
        boolean bReserve = true;
        int i;

        if (m_nMaxNum < nNum) {
            bReserve = false;
            m_nMaxNum = nNum;
        }
        m_nDataNum = nNum;
        if (bReserve == true)
            return;

        // New arrays replace the old ones, so earlier results are lost on growth.
        for (i = 0; i < 6; i++) {
            pfOutData[i] = null;
            pfOutData[i] = new float[m_nDataNum];
        }
    }

    /**
     * Keeps the caller's array reference and replaces the count without resizing outputs, so
     * nInDataNum must not exceed the length last given to InitData.
     */
    public void SetDataBase(sim_fxt[] pInBaseData, int nInDataNum, int Period) {
        pBaseData = pInBaseData;
        m_nDataNum = nInDataNum;
        m_nPeriod = Period;
    }

    public int GetIndexNo(int nZB){
        int nZBtmp = 0;

        // Clamps large indexes to the table's last entry; with ten entries, nZB 15 reads entry 9.
        // A negative nZB still indexes out of bounds and throws.
        nZBtmp = Math.min(INDX.aIndexBase.length - 1, nZB);

        return INDX.aIndexBase[nZBtmp].nIndexNo;
    }

    /**
     * Must run before CalcData, which dereferences pIndexInfo without a null check.
     */
    public void SetIndex(INDEXINFO pIndex) {
        pIndexInfo = pIndex;
        SetPara();
    }

    public int CalcData(sim_codeinfo pScode) {
        int ret;

        ResetAll();

        this.scode = pScode;

        ret = -1;
        // Returns -1 without calculating when there are no bars or the descriptor declares no
        // output lines; otherwise it returns MyCalcData's result.
        if (m_nDataNum > 0 && pIndexInfo.nLineNum > 0)
            ret = MyCalcData(pIndexInfo.nIndexNo, pBaseData, m_nDataNum, para, pfOutData);

        return ret;
    }

    public int GetOutLineNum() {
        return pIndexInfo.nLineNum;
    }

    /**
     * Loads the descriptor's default values, whereas SetPara loads its current values; both write
     * only the first nParaNum slots.
     */
    public void SetDefaultPara() {
        int i;

        for (i = 0; i < pIndexInfo.nParaNum; i++)
            para[i] = pIndexInfo.aPara[i].nDefault;
    }

    public void SetPara() {
        int i;

        for (i = 0; i < pIndexInfo.nParaNum; i++)
            para[i] = pIndexInfo.aPara[i].nValue;
    }

    /**
     * Absolute tolerance of 0.00001, so 0.000005 counts as zero; the indicators use it to avoid
     * dividing by near-zero values.
     */
    boolean equfz(float x, float y) {
        boolean flag = false;
        if (Math.abs(x - y) < 0.00001f)
            flag = true;
        return flag;
    }

    /**
     * Writes the lines for one indicator into pfOutDataTmp and returns 0, or -1 when there are no
     * bars. Unknown index numbers fall to the default branch, which copies raw prices. Each output
     * array must hold at least nDataNumTmp entries, and nDataNumTmp must not exceed m_nDataNum,
     * because the temporaries are sized by m_nDataNum.
     */
    public int MyCalcData(int nIndexNo, sim_fxt[] pBaseDataTmp, int nDataNumTmp, short[] paratmp, float[][] pfOutDataTmp) {

        int nFpTop = this.nFpTop;
        int i;
        short j;

        if (0 >= nDataNumTmp){
            return -1;
       }

        i = nDataNumTmp * 4;

        switch (nIndexNo) {
            // CCI
            case 23: {
                // Typical price is (High+Low+Close)/3; the result is
                // (typ-ma)*paratmp[1]/(3*meanDeviation) over a window of paratmp[0] bars. With
                // window 3 and typ 10, 11, 12, ma is 11, the mean deviation is 2/3, and the value
                // at index 2 is paratmp[1]/2.
                float[] typ = new float[m_nDataNum];
                float[] ma = new float[m_nDataNum];
                float[] dev = new float[m_nDataNum];
                for (i = 0; i < nDataNumTmp; i++) {
                    typ[i] = ((pBaseDataTmp[i].High + pBaseDataTmp[i].Low + pBaseDataTmp[i].Close) / 3);
                }

                // SMA averages in place, so it runs on a copy to keep the raw typical prices for
                // the deviation loop.
                System.arraycopy(typ, 0, ma, 0, ma.length);
                SMA(ma, nDataNumTmp, paratmp[0]);

                // The deviation uses ma[i] for every bar in the window, and it starts only where
                // the window is full.
                for (i = paratmp[0] - 1; i < nDataNumTmp; i++) {
                    dev[i] = 0;
                    for (int k = i - paratmp[0] + 1; k <= i; k++) {
                        dev[i] += Math.abs(typ[k] - ma[i]);
                    }
                    dev[i] = dev[i] / paratmp[0];
                    if (equfz(dev[i], 0)) {
                        pfOutDataTmp[0][i] = 0;
                    } else {
                        pfOutDataTmp[0][i] = ((typ[i] - ma[i]) * paratmp[1]) / (3 * dev[i]);
                    }
                }
                SET_NULL(pfOutDataTmp[0], 0, paratmp[0] - 1);
            }
            break;
            // KDJ
            case 24: {
                // K, D and J are written straight into the first three output lines.
                float[] pfK = pfOutDataTmp[0];
                float[] pfD = pfOutDataTmp[1];
                float[] pfJ = pfOutDataTmp[2];
                float[] theLow = new float[1];
                float[] theHigh = new float[1];
                float[] rsv = new float[m_nDataNum];
                for (i = 0; i < nDataNumTmp; i++) {
                    LOW_HIGH(pBaseDataTmp, (short) i, paratmp[0], theLow, theHigh);
                    // A flat range gives a neutral 50; LOW_HIGH also returns a zero range when the
                    // window exceeds the bar count.
                    if (equfz(theHigh[0] - theLow[0], 0)) {
                        rsv[i] = 50;
                    } else {
                        rsv[i] = (float) ((pBaseDataTmp[i].Close - theLow[0]) / (theHigh[0] - theLow[0]) * 100.0);
                    }
                }

                // K, D and J are seeded with 50 at index paratmp[0]-2, so paratmp[0] must be at
                // least 2 or the seed index is negative.
                SET_NULL(pfK, 0, paratmp[0] - 2);
                SET_NULL(pfD, 0, paratmp[0] - 2);
                SET_NULL(pfJ, 0, paratmp[0] - 2);

                if (paratmp[0] - 2 < m_nDataNum) {
                    pfK[paratmp[0] - 2] = 50;
                    pfD[paratmp[0] - 2] = 50;
                    pfJ[paratmp[0] - 2] = paratmp[1] * pfK[paratmp[0] - 2] - (paratmp[1] - 1) * pfD[paratmp[0] - 2];

                }
                // paratmp[1] (M) is the smoothing factor: K = K_prev*(M-1)/M + rsv/M, D = K/M +
                // D_prev*(M-1)/M and J = M*K - (M-1)*D. With M 3, K 50 and rsv 80, K becomes 60.
                for (i = paratmp[0] - 1; i < nDataNumTmp; i++) {
                    pfK[i] = (pfK[i - 1] * (paratmp[1] - 1) / paratmp[1] + rsv[i] / (paratmp[1]));
                    pfD[i] = (pfK[i] / paratmp[1] + (paratmp[1] - 1) * pfD[i - 1] / paratmp[1]);
                    pfJ[i] = paratmp[1] * pfK[i] - (paratmp[1] - 1) * pfD[i];
                }
            }
            break;

            // ROC
            case 28: {

                // The whole line is marked first, so bars before index paratmp[0] keep the
                // sentinel. Later bars get 100*(C_i - C_(i-N))/C_(i-N); closes 10 and 12 two bars
                // apart give 20.
                SET_NULL(pfOutDataTmp[0], 0, nDataNumTmp);
                for (i = paratmp[0]; i < nDataNumTmp; i++) {
                    if (equfz(pBaseDataTmp[i - paratmp[0]].Close, 0)) {
                        pfOutDataTmp[0][i] = 0;
                    } else {
                        pfOutDataTmp[0][i] = (float) (100 * (pBaseDataTmp[i].Close - pBaseDataTmp[i - paratmp[0]].Close)
                                / pBaseDataTmp[i - paratmp[0]].Close);
                    }
                }
                // The second line averages the first, including its sentinels. With N 12 and M 6,
                // the average first covers only real values at index 17, and marking N+M-1 = 17
                // entries hides indices 0 through 16.
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, pfOutDataTmp[0].length);
                SMA(pfOutDataTmp[1], nDataNumTmp, paratmp[1]);

                SET_NULL(pfOutDataTmp[1], 0, paratmp[0] + paratmp[1] - 1);
            }
            break;

            // RSI
            case 29: {
                // u and d hold each bar's rise and fall of the close; u1 and d1 keep unsmoothed
                // copies because MEMA overwrites its input.
                float[] u = new float[m_nDataNum];
                float[] u1 = new float[m_nDataNum];
                float[] d = new float[m_nDataNum];
                float[] d1 = new float[m_nDataNum];

                u[0] = 0;
                d[0] = 0;
                for (i = 1; i < nDataNumTmp; i++) {
                    if (pBaseDataTmp[i].Close >= pBaseDataTmp[i - 1].Close) {
                        u[i] = pBaseDataTmp[i].Close - pBaseDataTmp[i - 1].Close;
                        d[i] = 0;
                    } else {
                        u[i] = 0;
                        d[i] = (float) (pBaseDataTmp[i - 1].Close - pBaseDataTmp[i].Close);
                    }
                }

                System.arraycopy(u, 0, u1, 0, m_nDataNum);
                System.arraycopy(d, 0, d1, 0, m_nDataNum);

                if (paratmp[0] > 0)
                    SET_NULL(pfOutDataTmp[0], 0, paratmp[0]);
                // MEMA takes the last index rather than a count, hence nDataNumTmp-1. Each line is
                // u/(u+d)*100 over its own period.
                MEMA(u, (short) (nDataNumTmp - 1), paratmp[0]);
                MEMA(d, (short) (nDataNumTmp - 1), paratmp[0]);

                for (i = 0; i < nDataNumTmp; i++) {
                    if (!equfz(u[i] + d[i], 0)) {
                        pfOutDataTmp[0][i] = (u[i] / (u[i] + d[i]) * 100);
                    } else {
                        pfOutDataTmp[0][i] = 0;
                    }

                }
                // Restores raw rises and falls into u and d, since the first pass smoothed them,
                // so the third line starts from raw data.
                System.arraycopy(u1, 0, u, 0, m_nDataNum);
                System.arraycopy(d1, 0, d, 0, m_nDataNum);
                if (paratmp[1] > 0)
                    SET_NULL(pfOutDataTmp[1], 0, paratmp[1]);
                MEMA(u1, (short) (nDataNumTmp - 1), paratmp[1]);
                MEMA(d1, (short) (nDataNumTmp - 1), paratmp[1]);
                for (i = 0; i < nDataNumTmp; i++) {

                    if (!equfz(u1[i] + d1[i], 0)) {
                        pfOutDataTmp[1][i] = (u1[i] / (u1[i] + d1[i]) * 100);
                    } else {
                        pfOutDataTmp[1][i] = 0;
                    }
                }

                if (paratmp[2] > 0)
                    SET_NULL(pfOutDataTmp[2], 0, paratmp[2]);
                MEMA(u, (short) (nDataNumTmp - 1), paratmp[2]);
                MEMA(d, (short) (nDataNumTmp - 1), paratmp[2]);
                for (i = 0; i < nDataNumTmp; i++) {

                    if (!equfz(u[i] + d[i], 0)) {
                        pfOutDataTmp[2][i] = (u[i] / (u[i] + d[i]) * 100);
                    } else {
                        pfOutDataTmp[2][i] = (0);
                    }
                }
                // Entries computed before each period has its history are hidden; indices 0
                // through period-1 are marked.
                SET_NULL(pfOutDataTmp[0], 0, paratmp[0]);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[1]);
                SET_NULL(pfOutDataTmp[2], 0, paratmp[2]);
            }
            break;

            // WR
            case 33: {
                float LLV;
                float HHV;
                float[] theLow = new float[1];
                float[] theHigh = new float[1];

                // Each line is (highest high - close)/(highest high - lowest low)*100 over its own
                // window; high 12, low 8 and close 11 give 25.
                for (i = 0; i < nDataNumTmp; i++) {
                    LOW_HIGH(pBaseDataTmp, i, paratmp[0], theLow, theHigh);
                    LLV = theLow[0];
                    HHV = theHigh[0];

                    // A flat range gives a neutral 50.
                    if (equfz(HHV - LLV, 0)) {
                        pfOutDataTmp[0][i] = 50;
                    } else {
                        pfOutDataTmp[0][i] = (float) ((HHV - pBaseDataTmp[i].Close) / (HHV - LLV) * 100);
                    }
                    if (paratmp[1] > 0) {
                        LOW_HIGH(pBaseDataTmp, i, paratmp[1], theLow, theHigh);
                        LLV = theLow[0];
                        HHV = theHigh[0];
                        if (equfz(HHV - LLV, 0)) {
                            pfOutDataTmp[1][i] = 50;
                        } else {
                            pfOutDataTmp[1][i] = (HHV - pBaseDataTmp[i].Close) / (HHV - LLV) * 100;
                        }
                    }
                    if (paratmp[2] > 0) {
                        LOW_HIGH(pBaseDataTmp, i, paratmp[2], theLow, theHigh);
                        LLV = theLow[0];
                        HHV = theHigh[0];
                        if (equfz(HHV - LLV, 0)) {
                            pfOutDataTmp[2][i] = 50;
                        } else {
                            pfOutDataTmp[2][i] = (HHV - pBaseDataTmp[i].Close) / (HHV - LLV) * 100;
                        }
                    }
                }

                SET_NULL(pfOutDataTmp[0], 0, paratmp[0]);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[1]);
                SET_NULL(pfOutDataTmp[2], 0, paratmp[2]);
                // A non-positive second or third period hides that whole line, because its loop
                // branch never wrote it.
                if (paratmp[1] <= 0)
                    SET_NULL(pfOutDataTmp[1], 0, nDataNumTmp);
                if (paratmp[2] <= 0)
                    SET_NULL(pfOutDataTmp[2], 0, nDataNumTmp);
            }
            break;

            // ASI
            case 39: {
                // M first holds |High - previous Low| and is later reused for the price-change
                // numerator.
                float B, C, D, SI, x, R, M;
                float[] ASI = pfOutDataTmp[0];
                ASI[0] = 0;

                for (i = 1; i < nDataNumTmp; i++) {
                    B = Math.abs(pBaseDataTmp[i].High - pBaseDataTmp[i - 1].Close);
                    C = Math.abs(pBaseDataTmp[i].Low - pBaseDataTmp[i - 1].Close);
                    M = Math.abs(pBaseDataTmp[i].High - pBaseDataTmp[i - 1].Low);
                    D = Math.abs(pBaseDataTmp[i - 1].Close - pBaseDataTmp[i - 1].Open);

                    x = Math.max(B, C);
                    x = Math.max(M, x);
                    R = 0;

                    // R follows the largest of B, C and M; ties go to B, then C.
                    if (equfz(x, B)) {
                        R = B + (float) 0.5 * C + (float) 0.25 * D;
                    } else if (equfz(x, C)) {
                        R = C + (float) 0.5 * B + (float) 0.25 * D;
                    } else if (equfz(x, M)) {
                        R = M + (float) 0.25 * D;
                    }

                    if (equfz(R, 0)) {
                        SI = 0;
                    } else {
                        // Numerator: (C - prevC) + 0.5*(C - O) + (prevC - prevO); SI is
                        // 50*numerator/R*max(B,C)/paratmp[0] and accumulates into the running
                        // total.
                        M = (pBaseDataTmp[i].Close - pBaseDataTmp[i - 1].Close
                                + (float) 0.5 * (pBaseDataTmp[i].Close - pBaseDataTmp[i].Open) + pBaseDataTmp[i - 1].Close
                                - pBaseDataTmp[i - 1].Open);

                        SI = 50 * M / R * Math.max(B, C) / paratmp[0];
                    }

                    ASI[i] = ASI[i - 1] + SI;
                }

                // Index 0 is marked only after the loop, because the running sum starts from
                // ASI[0] = 0.
                ASI[0] = 7.654321E06F;

                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, nDataNumTmp);

                // Averages from index 1 through a shifted copy, so the sentinel at index 0 does
                // not enter any average; indices 0 through paratmp[0] are then hidden.
                float[] tmpf = new float[nDataNumTmp];
                System.arraycopy(pfOutDataTmp[1], 1, tmpf, 0, nDataNumTmp - 1);
                SMA(tmpf, nDataNumTmp - 1, paratmp[0]);
                System.arraycopy(tmpf, 0, pfOutDataTmp[1], 1, nDataNumTmp - 1);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[0] + 1);
            }
            break;

            // DMI
            case 42: {
                // u and d hold directional moves, tr the true range; all three are smoothed with
                // the same period before the ratios are taken.
                float[] u = new float[m_nDataNum];
                float[] d = new float[m_nDataNum];
                float[] tr = new float[m_nDataNum];
                float[] di1 = pfOutDataTmp[0];
                float[] di2 = pfOutDataTmp[1];
                float[] adx = pfOutDataTmp[2];
                float[] adxr = pfOutDataTmp[3];
                float dm1, dm2;

                d[0] = 0;
                u[0] = 0;
                tr[0] = 0;

                // True range is the largest of High-Low, High-prevClose and prevClose-Low,
                // starting at bar 1.
                for (i = 1; i < nDataNumTmp; i++) {

                    tr[i] = Math.max(Math.max(pBaseDataTmp[i].High - pBaseDataTmp[i].Low,
                            pBaseDataTmp[i].High - pBaseDataTmp[i - 1].Close), pBaseDataTmp[i - 1].Close - pBaseDataTmp[i].Low);

                    dm1 = pBaseDataTmp[i].High - pBaseDataTmp[i - 1].High;
                    dm2 = pBaseDataTmp[i].Low - pBaseDataTmp[i - 1].Low;

                    // dm2 is the rise of the low, so -dm2 is the fall. Both rising counts as an up
                    // move, both falling as a down move, and a lower high with a higher low as
                    // neither; otherwise the larger side wins. A high up 0.5 with a low down 0.2
                    // gives u = 0.5.
                    if (dm1 > 0.001 && dm2 > 0.001) {
                        u[i] = dm1;
                        d[i] = 0;
                    } else if (dm1 < -0.001 && dm2 < -0.001) {
                        u[i] = 0;
                        d[i] = -dm2;
                    } else if (dm1 <= -0.001 && dm2 >= 0.001) {
                        u[i] = 0;
                        d[i] = 0;
                    } else if (dm1 > -dm2 + 0.001) {
                        u[i] = dm1;
                        d[i] = 0;
                    } else if (dm1 < -dm2 - 0.001) {
                        u[i] = 0;
                        d[i] = -dm2;
                    } else {
                        u[i] = 0;
                        d[i] = 0;
                    }
                }

                // QLMEMA uses alpha 2/(period+1) seeded by a simple average.
                QLMEMA(tr, nDataNumTmp, paratmp[0]);
                QLMEMA(u, nDataNumTmp, paratmp[0]);
                QLMEMA(d, nDataNumTmp, paratmp[0]);

                for (i = 0; i < nDataNumTmp; i++) {

                    if (equfz(tr[i], 0)) {
                        di1[i] = 0;
                        di2[i] = 0;
                    } else {
                        di1[i] = u[i] / tr[i] * 100;
                        di2[i] = d[i] / tr[i] * 100;
                    }

                    // The raw ADX is |di1-di2|/(di1+di2)*100, computed before di1 and di2 are
                    // marked, so it never reads sentinels.
                    if (!equfz(di1[i] + di2[i], 0)) {
                        adx[i] = (Math.abs(di1[i] - di2[i])) / ((di1[i] + di2[i])) * 100;
                    } else {
                        adx[i] = 0;
                    }
                }

                SET_NULL(di1, 0, paratmp[0]);
                SET_NULL(di2, 0, paratmp[0]);

                // The third line is the smoothed ADX; the fourth smooths that result again with
                // the same period.
                QLMEMA(adx, nDataNumTmp, paratmp[0]);
                System.arraycopy(adx, 0, adxr, 0, adx.length);
                QLMEMA(adxr, nDataNumTmp, paratmp[0]);
                SET_NULL(adx, 0, paratmp[0]);
                SET_NULL(adxr, 0, paratmp[0]);
            }
            break;

            // MACD
            case 44: {
                float di;
                int nKey;
                int nMin = m_nDataNum;
                float[] ema1 = new float[m_nDataNum];
                float[] ema2 = new float[m_nDataNum];

                for (i = 0; i < m_nDataNum; i++) {
                    // Weighted price (High+Low+2*Close)/4. This loop runs to m_nDataNum, so the
                    // bar array must hold that many entries.
                    di = (float) (pBaseDataTmp[i].High + pBaseDataTmp[i].Low + 2.0 * pBaseDataTmp[i].Close) / 4;

                    ema1[i] = di;
                    ema2[i] = di;
                }

                QLMEMA(ema1, nDataNumTmp, paratmp[0]);
                QLMEMA(ema2, nDataNumTmp, paratmp[1]);

                // The first line is the short EMA (paratmp[0]) minus the long EMA (paratmp[1]).
                SUB(ema1, ema2, nDataNumTmp, pfOutDataTmp[0]);

                // Hides the first max(p0,p1)-1 entries, capped at m_nDataNum; with 12 and 26,
                // indices 0 through 24 are hidden.
                nKey = Math.max(paratmp[0], paratmp[1]);
                nMin = Math.min(nMin, nKey - 1);
                SET_NULL(pfOutDataTmp[0], 0, nMin);
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, m_nDataNum);
                // Runs only when there are more bars than paratmp[1]. The signal EMA is applied to
                // the slice that starts at index paratmp[1]-1, which is index 25 for period 26, so
                // the hidden entries are not smoothed.
                if (nDataNumTmp - paratmp[1] > 0) {
                    System.arraycopy(pfOutDataTmp[1], paratmp[1] - 1, ema1, 0, nDataNumTmp - paratmp[1] + 1);
                    QLMEMA(ema1, nDataNumTmp - paratmp[1] + 1, paratmp[2]);
                    System.arraycopy(ema1, 0, pfOutDataTmp[1], paratmp[1] - 1, nDataNumTmp - paratmp[1] + 1);
                }
                // With periods 12, 26 and 9, 25+8 = 33 entries (0 through 32) are hidden.
                SET_NULL(pfOutDataTmp[1], 0, nKey - 1 + paratmp[2] - 1);
                // The third line is 2*(first - second). It is marked again because differences of
                // sentinels give 0, and a real value minus a sentinel gives a large negative
                // number.
                SUBMACD(pfOutDataTmp[0], pfOutDataTmp[1], nDataNumTmp, pfOutDataTmp[2]);
                SET_NULL(pfOutDataTmp[2], 0, nKey - 1 + paratmp[2] - 1);
            }
            break;

            // BRAR
            case 50: {
                // VB and VS hold positive moves of the high and low beyond the previous close; R1
                // and R2 hold the high and low measured from the open.
                float[] VB = new float[m_nDataNum];
                float[] VS = new float[m_nDataNum];
                float[] R1 = new float[m_nDataNum];
                float[] R2 = new float[m_nDataNum];

                VB[0] = 0;
                VS[0] = 0;

                for (i = 1; i < nDataNumTmp; i++) {
                    VB[i] = Math.max(pBaseDataTmp[i].High - pBaseDataTmp[i - 1].Close, 0);
                    VS[i] = Math.max(pBaseDataTmp[i - 1].Close - pBaseDataTmp[i].Low, 0);
                }

                for (i = 0; i < nDataNumTmp; i++) {
                    R1[i] = pBaseDataTmp[i].High - pBaseDataTmp[i].Open;
                    R2[i] = pBaseDataTmp[i].Open - pBaseDataTmp[i].Low;
                }

                // All four series are averaged over the same window, so the ratios of averages
                // equal the ratios of window sums.
                SMA(VB, nDataNumTmp, paratmp[0]);
                SMA(VS, nDataNumTmp, paratmp[0]);
                SMA(R1, nDataNumTmp, paratmp[0]);
                SMA(R2, nDataNumTmp, paratmp[0]);

                // Each line is a ratio times 200, with 0 when the denominator is near zero;
                // averages of 2 and 1 give 400.
                for (i = 0; i < nDataNumTmp; i++) {
                    if (!equfz(VS[i], 0)) {
                        pfOutDataTmp[0][i] = (float) ((VB[i] / VS[i]) * 200.0);
                    } else {
                        pfOutDataTmp[0][i] = 0;
                    }

                    if (!equfz(R2[i], 0)) {
                        pfOutDataTmp[1][i] = (float) ((R1[i] / R2[i]) * 200);
                    } else {
                        pfOutDataTmp[1][i] = 0;
                    }
                }

                SET_NULL(pfOutDataTmp[0], 0, paratmp[0]);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[0]);
            }
            break;

            // PSY
            case 52: {
                // Flags bars whose close rose as 1. Their average times 100 is the percentage of
                // up bars; 8 in a 12-bar window gives about 66.7.
                pfOutDataTmp[0][0] = 0;

                for (i = 1; i < nDataNumTmp; i++) {
                    if (pBaseDataTmp[i].Close > pBaseDataTmp[i - 1].Close) {
                        pfOutDataTmp[0][i] = 1;
                    } else {
                        pfOutDataTmp[0][i] = 0;
                    }
                }
                SMA(pfOutDataTmp[0], nDataNumTmp, paratmp[0]);

                for (i = 0; i < nDataNumTmp; i++) {
                    pfOutDataTmp[0][i] = (float) (pfOutDataTmp[0][i] * 100.0);
                }
                SET_NULL(pfOutDataTmp[0], 0, paratmp[0]);

                // The signal line averages the marked line, so its first fully real value is at
                // index p0+p1-1, and the entries before it are hidden.
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, pfOutDataTmp[1].length);
                SMA(pfOutDataTmp[1], nDataNumTmp, paratmp[1]);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[1] + paratmp[0] - 1);
            }
            break;

            // VR
            case 53: {
                // Volume is split by close change: above 0.005 counts as up, below -0.005 as down,
                // and within 0.005 as flat. A change of exactly ±0.005 counts in none of the
                // three.
                float[] countu = new float[m_nDataNum];
                float[] countd = new float[m_nDataNum];
                float[] countp = new float[m_nDataNum];
                float u, d, p;
                short offset = 0;

                countu[0] = 0;
                countd[0] = 0;
                countp[0] = 0;

                for (i = 1; i < nDataNumTmp; i++) {
                    p = pBaseDataTmp[i].Close - pBaseDataTmp[i - 1].Close;

                    if (p > 0.005) {
                        countu[i] = pBaseDataTmp[i].Volume;
                    } else {
                        countu[i] = 0;
                    }
                    if (p < -0.005) {
                        countd[i] = pBaseDataTmp[i].Volume;
                    } else {
                        countd[i] = 0;
                    }
                    if (Math.abs(p) < 0.005f) {
                        countp[i] = pBaseDataTmp[i].Volume;
                    } else {
                        countp[i] = 0;
                    }
                }

                for (i = 0; i < nDataNumTmp; i++) {
                    u = 0;
                    d = 0;
                    p = 0;
                    // The window runs from i-paratmp[0]+1 up to i-1, so the current bar is
                    // excluded.
                    for (j = (short) Math.max(0, i - paratmp[0] + 1); j < i; j++) {
                        u += countu[j];
                        d += countd[j];
                        p += countp[j];
                    }
                    // The value is 100*(up + flat/2)/(down + flat/2); sums of 300, 100 and 200
                    // give 200. Zero denominators give 0 and are counted in offset.
                    if (equfz(p * 0.5f + d, 0)) {
                        offset++;
                        pfOutDataTmp[0][i] = 0;
                    } else {
                        pfOutDataTmp[0][i] = 100 * (p * 0.5f + u) / (p * 0.5f + d);
                    }
                }

                // The second line is copied before marking, so its average sees the zeros rather
                // than sentinels.
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, pfOutDataTmp[0].length);

                SET_NULL(pfOutDataTmp[0], 0, paratmp[0] + offset);

                SMA(pfOutDataTmp[1], nDataNumTmp, paratmp[1]);
                // Hides at least paratmp[0]+offset entries; offset counts every zero-denominator
                // bar, not only the leading ones.
                SET_NULL(pfOutDataTmp[1], 0, Math.max(paratmp[0] + offset, paratmp[1]));
            }
            break;

            // OBV
            case 55: {
                // Running total that adds volume on up closes, subtracts it on down closes and
                // carries it on equal closes, starting from 0.
                pfOutDataTmp[0][0] = 0;

                for (i = 1; i < nDataNumTmp; i++) {
                    if (pBaseDataTmp[i].Close > pBaseDataTmp[i - 1].Close) {
                        pfOutDataTmp[0][i] = pfOutDataTmp[0][i - 1] + pBaseDataTmp[i].Volume;
                    } else if (pBaseDataTmp[i].Close < pBaseDataTmp[i - 1].Close) {
                        pfOutDataTmp[0][i] = pfOutDataTmp[0][i - 1] - pBaseDataTmp[i].Volume;
                    } else {
                        pfOutDataTmp[0][i] = pfOutDataTmp[0][i - 1];
                    }
                }

                // The average starts from real values, so the partial early averages exist but are
                // hidden.
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[1], 0, pfOutDataTmp[1].length);
                SMA(pfOutDataTmp[1], nDataNumTmp, paratmp[0]);
                SET_NULL(pfOutDataTmp[1], 0, paratmp[0]);
            }
            break;

            // volume with two moving averages
            case 56: {
                // A period of 0 hides a line completely; a negative period leaves it as raw
                // volume, because SMA returns without changes when para < 1.
                setBuffer(pBaseDataTmp, pfOutDataTmp[0], ITEM_Volume);
                for (i = 0; i < nDataNumTmp; i++) {
                    pfOutDataTmp[1][i] = pfOutDataTmp[0][i];
                    pfOutDataTmp[2][i] = pfOutDataTmp[0][i];
                }

                if (paratmp[0] != 0) {
                    SMA(pfOutDataTmp[1], nDataNumTmp, paratmp[0]);
                } else {
                    SET_NULL(pfOutDataTmp[1], 0, nDataNumTmp);
                }

                if (paratmp[1] != 0) {
                    SMA(pfOutDataTmp[2], nDataNumTmp, paratmp[1]);
                } else {
                    SET_NULL(pfOutDataTmp[2], 0, nDataNumTmp);
                }
            }
            break;

            // EXPMA
            case 60: {
                // Two close EMAs seeded with the first close, with no entries hidden.
                setBuffer(pBaseDataTmp, pfOutDataTmp[0], ITEM_Close);
                setBuffer(pBaseDataTmp, pfOutDataTmp[1], ITEM_Close);
                EXPMA(pfOutDataTmp[0], nDataNumTmp, paratmp[0]);
                EXPMA(pfOutDataTmp[1], nDataNumTmp, paratmp[1]);
            }
            break;

            // BOLL
            case 65: {
                int k;
                float[] boll = new float[m_nDataNum];
                int param0 = paratmp[0];

                setBuffer(pBaseDataTmp, pfOutDataTmp[0], ITEM_Close);
                // The middle line is the simple average of closes over param0.
                SMA(pfOutDataTmp[0], nDataNumTmp, param0);

                // Shifts the averages right by one (System.arraycopy handles the overlap), so
                // afterwards pfOutDataTmp[0][k+1] is the average ending at bar k and index i holds
                // the one ending at i-1.
                System.arraycopy(pfOutDataTmp[0], 0, pfOutDataTmp[0], 1, nDataNumTmp - 1);

                // Starts at 2*param0-1, so every k in the window has a full average; with param0
                // 20 the loop starts at 39 and k starts at 19.
                for (i = param0 * 2 - 1; i < nDataNumTmp; i++) {
                    boll[i] = 0;
                    // Squares each close's distance from its own moving average rather than from
                    // one common mean, then takes the root of their average.
                    for (k = i - param0; k < i; k++) {
                        boll[i] += (pBaseDataTmp[k].Close - pfOutDataTmp[0][k + 1])
                                * (pBaseDataTmp[k].Close - pfOutDataTmp[0][k + 1]);
                    }

                    boll[i] = boll[i] / param0;
                    boll[i] = (float) Math.sqrt(boll[i]);

                    // The bands are two deviations either side of the shifted average at i.
                    pfOutDataTmp[1][i] = pfOutDataTmp[0][i] + 2 * boll[i];
                    pfOutDataTmp[2][i] = pfOutDataTmp[0][i] - 2 * boll[i];
                }

                SET_NULL(pfOutDataTmp[0], 0, param0);
                SET_NULL(pfOutDataTmp[1], 0, param0 * 2 - 1);
                SET_NULL(pfOutDataTmp[2], 0, param0 * 2 - 1);
            }
            break;

            // four moving averages of the close
            case 75: {
                // Four close averages over m_nDataNum bars, with no entries hidden; the early
                // partial averages stay visible.
                float[] buf0 = new float[m_nDataNum];
                float[] buf1 = new float[m_nDataNum];
                float[] buf2 = new float[m_nDataNum];
                float[] buf3 = new float[m_nDataNum];

                setBuffer(pBaseDataTmp, buf0, ITEM_Close);
                setBuffer(pBaseDataTmp, buf1, ITEM_Close);
                setBuffer(pBaseDataTmp, buf2, ITEM_Close);
                setBuffer(pBaseDataTmp, buf3, ITEM_Close);
                SMA(buf0, m_nDataNum, paratmp[0]);
                SMA(buf1, m_nDataNum, paratmp[1]);
                SMA(buf2, m_nDataNum, paratmp[2]);
                SMA(buf3, m_nDataNum, paratmp[3]);
                System.arraycopy(buf0, 0, pfOutDataTmp[0], 0, m_nDataNum);
                System.arraycopy(buf1, 0, pfOutDataTmp[1], 0, m_nDataNum);
                System.arraycopy(buf2, 0, pfOutDataTmp[2], 0, m_nDataNum);
                System.arraycopy(buf3, 0, pfOutDataTmp[3], 0, m_nDataNum);
            }

            break;

            default: {
                // Unknown index numbers copy close, high, low, open, close and close, so all six
                // output arrays must be allocated.
                setBuffer(pBaseDataTmp, pfOutDataTmp[0], ITEM_Close);
                setBuffer(pBaseDataTmp, pfOutDataTmp[1], ITEM_High);
                setBuffer(pBaseDataTmp, pfOutDataTmp[2], ITEM_Low);
                setBuffer(pBaseDataTmp, pfOutDataTmp[3], ITEM_Open);
                setBuffer(pBaseDataTmp, pfOutDataTmp[4], ITEM_Close);
                setBuffer(pBaseDataTmp, pfOutDataTmp[5], ITEM_Close);
            }
            break;
        }

        return 0;
    }


    /**
     * n is the last index, inclusive. Seeds index period-1 with a simple average, then applies
     * alpha 1/period; with period 14 and n 99, index 13 is the mean of 0 through 13 and the
     * recursion covers 14 through 99. When n < period, SMA returns without changes and the loop
     * does not run.
     */
    void MEMA(float[] buffer, short n, short period) {
        if (period < 1) {
            SET_NULL(buffer, 0, n);
        }
        else {
            float alpha;
            short i;
            alpha = 1f / (period);
            SMA(buffer, Math.min(n, period), period);

            for (i = period; i <= n; i++) {
                buffer[i] = buffer[i] * alpha + (1 - alpha) * buffer[i - 1];
            }
        }
    }

    // marks the leading values as meaningless
    void SET_NULL(float[] buf, int from, int num) {
        // Writes the sentinel to min(num, m_nDataNum) entries starting at from; a count of zero or
        // less writes nothing, and from plus the count must fit in buf.
        int org = from;
        short s = (short) Math.min(num, m_nDataNum);
        for (int i = 0; i < s; i++)
            buf[org + i] = 7.654321E06F;
    }


    /**
     * In-place moving average over the first n entries; it returns unchanged when n <= 0, para > n
     * or para < 1.
     */
    void SMA(float[] buffer, int n, int para) {
        int i;
        double sum;
        int j;

        int para_1 = para - 1;
        double f_para = (float) para;

        if (n <= 0 || para > n || para < 1)
            return;

        // Walks from the end, so each window still reads original earlier values. For 2, 4, 6, 8
        // with para 2 the result is 2, 3, 5, 7; sums are kept in double.
        for (i = n - 1; i >= para_1; i--) {
            sum = 0;
            for (j = i - para_1; j <= i; j++)
                sum += buffer[j];
            buffer[i] = (float) (sum / f_para);
        }

        // Entries before the first full window become the average of all entries up to and
        // including them.
        for (; i >= 0; i--) {
            sum = 0;
            for (j = 0; j <= i; j++)
                sum += buffer[j];
            buffer[i] = (float) (sum / (i + 1));
        }
    }

    /**
     * Does nothing when n <= 0 and hides n entries for a period below 1. When n < period, SMA
     * leaves the data unchanged and the loop is skipped.
     */
    void QLMEMA(float[] buffer, int n, short period) {
        if (n <= 0) {
        }
        else {
            if (period < 1) {
                SET_NULL(buffer, 0, n);
            } else {
                float alpha;
                short i;

                // For period 12, alpha is 2/13, about 0.154. Unlike MEMA, n is a count, so the
                // loop stops at n-1.
                alpha = 2f / (period + 1f);
                SMA(buffer, Math.min(n, period), period);

                for (i = period; i < n; i++) {
                    buffer[i] = buffer[i] * alpha + (1 - alpha) * buffer[i - 1];
                }
            }
        }
    }

    /**
     * Has no seed average; the recursion starts from buffer[0] itself.
     */
    void EXPMA(float[] buffer, int n, short period) {
        if (period < 1) {
            SET_NULL(buffer, 0, n);
        }
        else {
            float alpha;
            short i;

            alpha = 2f / (period + 1f);
            for (i = 1; i < n; i++) {
                buffer[i] = buffer[i] * alpha + (1 - alpha) * buffer[i - 1];
            }
        }
    }

    /**
     * Element-wise buf1 - buf2 over the first n entries.
     */
    void SUB(float[] buf1, float[] buf2, int n, float[] result) {
        short i;

        for (i = 0; i < n; i++) {
            result[i] = buf1[i] - buf2[i];
        }
    }

    /**
     * Twice the element-wise difference.
     */
    void SUBMACD(float[] buf1, float[] buf2, int n, float[] result) {
        short i;

        for (i = 0; i < n; i++) {
            result[i] = 2 * (buf1[i] - buf2[i]);
        }
    }

    /**
     * Results return through one-element arrays. The window covers n bars ending at current and is
     * shortened at the start, so n 3 at current 1 scans bars 0 and 1.
     */
    void LOW_HIGH(sim_fxt[] indatap, int current, short n, float[] theLow, float[] theHigh) {
        short i;

        theHigh[0] = -1E07F;
        theLow[0] = 1E08F;

        // When the whole series is shorter than n, both results are 0, which callers treat as a
        // flat range.
        if (m_nDataNum < n) {
            theHigh[0] = 0;
            theLow[0] = 0;
        }
        else {
            for (i = (short) Math.max(0, current - n + 1); i <= current; i++) {
                if (indatap[i].High > theHigh[0]) {
                    theHigh[0] = indatap[i].High;
                }

                if (indatap[i].Low < theLow[0]) {
                    theLow[0] = indatap[i].Low;
                }
            }
        }
    }

    /**
     * A float with all bits set is a NaN, so equality tests never match it; check for it with
     * Float.isNaN.
     */
    public float SETMEANLESSF() {
        int numbers = 0xffffffff;
        return Float.intBitsToFloat(numbers);
    }

    /**
     * Writes NaN rather than the SET_NULL sentinel. The range is clamped to [0, m_nDataNum); from
     * 5, num 10 and 12 bars fill indices 5 through 11.
     */
    void MEMSETNULL(float[] buf, short from, short num) {
        int i;
        for (i = Math.max(0, Math.min(from, m_nDataNum)); i < Math
                .max(0, Math.min(from + num, m_nDataNum)); i++) {
            buf[i] = SETMEANLESSF();
        }
    }

    /**
     * Copies one field of each of the first m_nDataNum bars into p; nf and nl stay equal to i, and
     * each value is cast to float.
     */
    void setBuffer(sim_fxt[] indatap, float[] p, int item) {
        short nf = 0;
        short nl = 0;
        short i;

        switch (item) {
            case ITEM_Open: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].Open;
                    nf++;
                    nl++;
                }
            }
            break;
            case ITEM_High: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].High;
                    nf++;
                    nl++;
                }
            }
            break;
            case ITEM_Low: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].Low;
                    nf++;
                    nl++;
                }
            }
            break;
            case ITEM_Close: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].Close;
                    nf++;
                    nl++;
                }
            }
            break;
            case ITEM_Volume: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].Volume;
                    nf++;
                    nl++;
                }
            }
            break;
            case ITEM_Amount: {
                for (i = 0; i < m_nDataNum; i++) {
                    p[nf] = (float) indatap[nl].Amount;
                    nf++;
                    nl++;
                }
            }
            break;
        }
    }
}
