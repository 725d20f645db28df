package com.jalrovel.hq.stock.bean;

/**
 * A field-by-field mirror of the remote record. The units follow the inline comments, and the
 * J_gxrq and J_start dates are held as long. Field order matters if the record is read in order.
 */
public class remote_baseinfo {
	public  short setcode;
    public  byte[] Code=new byte[6];
    public  float J_zgb;            //注册资本(元)
    public  float J_gjg;            //国家股        
    public  float J_fqrfrg;         //发起人法人股  
    public  float J_frg;            //法人股        
    public  float J_btsy;           //B股            
    public  float J_bg;
    public  float J_ldfz;           //流动负债        
    public  float J_cqfz;           //长期负债        
    public  float J_zbgjj;          //资本公积金      
    public  float J_jzc;            //每股净资产      
    public  float J_gdzc;           //股东权益高度调 
    public  float J_zgg;            //主管股持股数(万)
    public  float J_hg;             //红股            
    public  long J_gxrq;
    public  float J_shly;           //上年利润          
    public  float J_zyly;           //主营利润     
    public  float J_lyze;           //利润总额   
    public  float J_wfply;           //未分配利润   
    public  float J_zzc;            //总资产        
    public  float J_ldzc;           //流动资产      
    public  float J_wxzc;           //无形资产      
    public  float J_snsytz;         //本年投资      
    public  short  J_hy;         //行业            
    public  short  J_addr;       //地区 
    public  float J_zysy;          //主营收入　单位 元
    public  float J_jly;          //净利润     单位 元
    public  float J_qtly;          //其它利润　单位元
    public  float J_yyly;          //营业利润　单位元
    public  float J_tzsy;           //投资收益   单位元
    public  float J_yywsz;        //营业外收支 单位元
    public  float J_tzmgjz;       //调整每股净资产：待定
    
    public  float ActiveCapital;    //流通股本 单位：万
    public  long J_start;           //上市日期
    public  float J_cqtz;          //持券投资       
}
