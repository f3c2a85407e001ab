/*
 * Draws a multi-line chart of dated numeric readings from a ChartModel, with one colored line per
 * entry in the model's line list, and shows a tooltip for a tapped point. Building the view with a
 * model runs a fixed pipeline. getmaxdata finds the value and date ranges and picks a day, month
 * or year x scale from the span. chartLabels builds the x labels and the month and year gaps,
 * chartDataSet turns each dated point into an x offset from the earliest date, and chartRender
 * configures axes, plot width and interaction on the shared SplineChart. Touch handling and
 * onclickitem then restyle the series in chartData and request a redraw.
 */
package com.rentezo.chartutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.rentezo.model.ChartModel;
import com.rentezo.model.Point;
import com.rentezo.util.SortClass;
import com.rentezo.util.SortClassNum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SplineChart01View extends DemoView {
	/**
	 * Line colors, picked by series index in chartDataSet and by data ID in triggerClick, so a
	 * line, its focus ring and its tooltip share one color.
	 */
	private int[] colors = { Color.parseColor("#59c8c8"),Color.parseColor("#4891bd"),Color.parseColor("#1753a8"),Color.parseColor("#9e1520"),Color.parseColor("#f3403c"),Color.parseColor("#ffaf50")};
	private String TAG = "SplineChart01View";
	private SplineChart chart = new SplineChart();
	private LinkedList<String> labels = new LinkedList<String>();   //label
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();
	/**
	 * Lowest and highest target values across all lines, set by getmaxdata; maxY is forced one
	 * above minY when they are equal.
	 */
	private double maxY; //最大值
	private double minY; //最小值
	/**
	 * Earliest and latest dates as yyyyMMdd strings; minX is the origin from which every x
	 * position and label is measured.
	 */
	private String maxX; //最大日期
	private String minX; //最小日期
	/**
	 * Text paint reused for every tooltip line; triggerClick sets it to white at size 30 before
	 * adding lines.
	 */
	Paint pToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Spans between minX and maxX. day_gap is set in getmaxdata, while month_gap and year_gap are
	 * set only in chartLabels for their own scale, so chartRender must run after chartLabels.
	 */
	private int day_gap;
	private int month_gap;
	private int year_gap;
	private static final int TYPE_DATE_DAY = 0;
	private static final int TYPE_DATE_MONTH = 1;
	private static final int TYPE_DATE_YEAR = 2;
	/**
	 * Scale chosen by getmaxdata from day_gap: up to 60 days stays daily, above 60 is monthly,
	 * above 720 is yearly. It stays daily if the dates fail to parse.
	 */
	private int CHART_TYPE = TYPE_DATE_DAY; //0按天显示；1按月显示；2按年显示。
	/**
	 * One list of points per line, at the same index as that line's name in linelist.
	 */
	private List<List<Point>> pointlist = new ArrayList<List<Point>>(); //获取数据。
	private ChartModel chartModel;

	/**
	 * Sets an empty-data axis from 0 to 5 in steps of 1 plus the dashed grid and axis styling; no
	 * data is loaded, initView is not called and touch is not bound.
	 */
	public SplineChart01View(Context context) {
        super(context);
        int[] ltrb = this.getBarLnDefaultSpadding();
		chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
		chart.getDataAxis().setAxisMax(5); //最大值为5,最小值为0
		chart.getDataAxis().setAxisMin(0);
		chart.getDataAxis().setAxisSteps(1);
    	//背景网格线横向虚线
    	PlotGrid plot = chart.getPlotGrid();
    	plot.showHorizontalLines();
		plot.getHorizontalLinePaint()
				.setStrokeWidth(2);
		plot.getHorizontalLinePaint()
				.setColor(Color.rgb(153, 153, 153));
    	plot.setHorizontalLineStyle(XEnum.LineStyle.DASH);
    	//设置坐标轴颜色
    	//y轴轴线颜色
    	chart.getDataAxis().getAxisPaint().setColor(Color.WHITE);
    	//x轴轴线颜色
    	chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(204, 204, 204));
    	//y轴刻度颜色
    	chart.getDataAxis().getTickMarksPaint().setColor(Color.WHITE);
    	chart.getCategoryAxis().setTickLabelMargin(40);
    	//x轴刻度颜色
    	chart.getCategoryAxis().getTickMarksPaint().setColor(Color.rgb(204, 204, 204));
    	//y轴在left显示
    	chart.getDataAxis().setHorizontalTickAlign(Paint.Align.LEFT);
    	//y轴刻度文字右对齐
    	chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
    	//设置坐标轴数字大小
    	chart.getDataAxis().getTickLabelPaint().setTextSize(30);
    	chart.getCategoryAxis().getTickLabelPaint().setTextSize(30);
    }

    /**
     * With no model, pointlist is empty and linelist null. getmaxdata then uses today's date for
     * both ends, so day_gap is 0 and only the daily branches run, where the null linelist check
     * skips series creation.
     */
    public SplineChart01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SplineChart01View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    ArrayList<String> linelist; //线条 （线条，数据点）

    /**
     * Null lists from the model are replaced with empty ones so the loops in initView can run over
     * them.
     */
    public SplineChart01View(Context context, ChartModel chartModel) {
        super(context);
        this.chartModel = chartModel;
        pointlist = chartModel.getList_point();
    	if(pointlist==null)  pointlist = new ArrayList<List<Point>>();
    	linelist = chartModel.getLists();
    	if(linelist ==null ) linelist = new ArrayList<String>();
        initView();
    }
    
    /**
     * The order is required: ranges and CHART_TYPE come first, then labels (which also set
     * month_gap and year_gap), then series, then chart setup that reads all of them.
     */
    private void initView() {
		/***数据准备***/
		getmaxdata(); //获取最大最小值
		chartLabels(); //X轴数据
		chartDataSet(); //获取线条数据
		chartRender(); //绘制线条
		this.bindTouch(this, chart);
    }
    
	/**
	 * Flattens all lines into one list, sorts it with the two comparators in turn and takes the
	 * first and last elements as the value range and then the date range. Empty input gives values
	 * 0 to 1 and today's date for both ends.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getmaxdata() {
		List<Point> points = new ArrayList<Point>();
		for(int i = 0;i< pointlist.size();i++){
			List<Point> item_2 = pointlist.get(i);
			points.addAll(item_2);
		}
		SortClassNum sortClassNum = new SortClassNum();
		Collections.sort(points, sortClassNum);
		if(points.size()>0){
			minY = points.get(0).getTargetnum();
		}else{
			minY = 0;
		}
		if(points.size()>0){
			maxY = points.get(points.size()-1).getTargetnum();
		}else{
			maxY = 0;
		}
		// A zero-height range is widened by one, so all values of 7 become a range of 7 to 8.
		if(maxY==minY) maxY = minY +1;
		
		SortClass sort = new SortClass();
		Collections.sort(points, sort);
		if(points.size()>0){
			minX = points.get(0).getDate();
		}else{
			// %tF yields a yyyy-MM-dd string; stripping the dashes gives the yyyyMMdd form that
			// the parsers below expect.
			minX = String.format("%tF", Calendar.getInstance().getTime()).replaceAll("-", "");
		}
		if(points.size()>0){
			maxX = points.get(points.size()-1).getDate();
		}else{
			maxX = String.format("%tF", Calendar.getInstance().getTime()).replaceAll("-", "");
		}
		
		for(int i = 0;i<points.size()-1;i++){
			for(int j = points.size()-1;j>i;j--){
				if(points.get(j).getDate().equals(points.get(i).getDate())){
					points.remove(j);
				}
			}
		}
		
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd" );
		try {
			Date date_max =sdf.parse(maxX);
			Date date_min =sdf.parse(minX);
			long gap = date_max.getTime() - date_min.getTime();
			// Rounding to the nearest whole day means a 23- or 25-hour span, as across a clock
			// change, still counts as 1 day.
			day_gap = (int) Math.round(gap / (double) (1000 * 60 * 60 * 24));
			// The three checks run in sequence and the last match wins, so 61 days gives the month
			// scale and 721 gives the year scale.
			if(day_gap<= 60){//天为单位
				CHART_TYPE = TYPE_DATE_DAY;
			}
			if(day_gap>60){//月为单位
				CHART_TYPE = TYPE_DATE_MONTH;
			}
			if(day_gap>720){//年为单位
				CHART_TYPE = TYPE_DATE_YEAR;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		
	}
	
   
	/**
     * 
     * 视图尺寸变化时更新chart的绘制范围
     */
    @Override
    protected void onSizeChanged(int newwidth, int newheight, int oldwidth,
    		int oldheight) {
    	super.onSizeChanged(newwidth, newheight, oldwidth, oldheight);  
    	chart.setChartRange(newwidth, newheight);
    }
    
    
    private void chartRender() {
    	try {   
    		 //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
    		int[] ltrb = this.getBarLnDefaultSpadding();
    		chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
    		//设置X轴标签与数据源
    		chart.setCategories(labels);
    		chart.setDataSource(chartData);
    		
    		//设置Y坐标轴
    		chart.getDataAxis().setAxisMax(Math.ceil(maxY+5));
    		chart.getDataAxis().setAxisMin(Math.ceil(minY-5));
    		if(maxY ==minY ){
    			chart.getDataAxis().setAxisSteps(1);
    		}else{
    			chart.getDataAxis().setAxisSteps(Math.ceil((maxY - minY)/6));
    		}
    		if(CHART_TYPE == TYPE_DATE_DAY ){//天为单位
    			if(day_gap==0){ //没有坐标轴的时候，天数为0，导致X轴刻度为0，手机不显示
    				chart.setCategoryAxisMax(1);
    			}else{    				
    				chart.setCategoryAxisMax(day_gap);
    			}
	    		chart.setCategoryAxisMin(0);
	    		// Widens the scrollable plot area as the span grows. Each larger threshold calls
	    		// extWidth again, so the last threshold passed makes the final call; for example,
	    		// 25 days ends at 3000.
	    		if(day_gap> 10){
    				chart.getPlotArea().extWidth(2000.0f);
    				if(day_gap>  20){
       					chart.getPlotArea().extWidth(3000.0f);
    				}
    				if(day_gap>  30){
       					chart.getPlotArea().extWidth(5000.0f);
    				}
    				if(day_gap> 50 ){
       					chart.getPlotArea().extWidth(8000.0f);
    				}
    				if(day_gap>  60){
       					chart.getPlotArea().extWidth(12000.0f);
    				}
    			}
    		}    		
    		if(CHART_TYPE == TYPE_DATE_MONTH ){//月为单位
	    		// month_gap already counts one month past the difference, so points placed at
	    		// fractional positions inside the latest month stay within the axis.
	    		chart.setCategoryAxisMax(month_gap);
	    		chart.setCategoryAxisMin(0);
	    		if(month_gap> 5){
    				chart.getPlotArea().extWidth(4000.0f);
    				if(month_gap>  50){
       					chart.getPlotArea().extWidth(8000.0f);
    				}
    			}
    		}    		
    		if(CHART_TYPE == TYPE_DATE_YEAR ){//年为单位
	    		// year_gap also counts one past the year difference, so day-of-year fractions in
	    		// the latest year fit within the axis.
	    		chart.setCategoryAxisMax(year_gap);
	    		chart.setCategoryAxisMin(0);
	    		if(year_gap> 5){
    				chart.getPlotArea().extWidth(4000.0f);
    				if(year_gap>  50){
       					chart.getPlotArea().extWidth(8000.0f);
    				}
    			}
    		}
            
    		// Repeats the grid and axis styling because the model constructor calls super(context)
    		// and does not run the styling constructor.
    		PlotGrid plot = chart.getPlotGrid();
        	plot.showHorizontalLines();
    		plot.getHorizontalLinePaint()
    				.setStrokeWidth(2);
    		plot.getHorizontalLinePaint()
    				.setColor(Color.rgb(153, 153, 153));
        	plot.setHorizontalLineStyle(XEnum.LineStyle.DASH);
    		
    		
    		
        	chart.getDataAxis().getAxisPaint().setColor(Color.WHITE);
        	//x轴轴线颜色
        	chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(204, 204, 204));
        	//y轴刻度颜色
        	chart.getDataAxis().getTickMarksPaint().setColor(Color.WHITE);
        	chart.getCategoryAxis().setTickLabelMargin(40);
        	//x轴刻度颜色
        	chart.getCategoryAxis().getTickMarksPaint().setColor(Color.rgb(204, 204, 204));
        	//y轴在left显示
        	chart.getDataAxis().setHorizontalTickAlign(Paint.Align.LEFT);
        	//y轴刻度文字右对齐
        	chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
        	//设置坐标轴数字大小
        	chart.getDataAxis().getTickLabelPaint().setTextSize(30);
        	chart.getCategoryAxis().getTickLabelPaint().setTextSize(30);
        	
        	chart.getDataAxis().getTickLabelPaint().setColor(Color.parseColor("#666666"));
        	chart.getCategoryAxis().getTickLabelPaint().setColor(Color.parseColor("#666666"));
        	
    		
    		
    		//设置data point提示文本的格式
    		chart.setDotLabelFormatter(new IFormatterTextCallBack()
    		{ 
    			// Wraps each point label in parentheses, so 12.5 becomes (12.5).
    			@Override
    			public String textFormatter(String value)
    			{
    				return "(" + value + ")";
    			}
    		});
    		//激活点击监听
    		chart.ActiveListenItemClick();
    		//为了让触发更灵敏，可以扩大point的触发监听范围，即大于该矩形内均可激活tooltip
    		chart.extPointClickRange(8);
    		chart.showClikedFocus();
    		//设置曲线交叉虚线
    		chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);
    		chart.setAxesClosed(false);
    		//使用直线连接
    		chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
    		chart.disableHighPrecision();
    		//只能横向滑动
    		chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
    	} catch (Exception e) {
    		// A failure here is logged and leaves the chart configured only up to the failing
    		// step.
    		e.printStackTrace();
    		Log.e(TAG, e.toString());
    	}
    }
    /**
     * Builds one SplineData per line name, pairing linelist index i with pointlist index i and
     * colors[i]. x is measured from minX in the current scale's units, and y is the target value
     * parsed as a double. A point whose date fails to parse is left out of its series.
     */
    @SuppressLint("SimpleDateFormat")
	private void chartDataSet() {
    	if(CHART_TYPE == TYPE_DATE_DAY ){//天为单位
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
			if(this.linelist!=null){
				for(int i = 0;i< this.linelist.size();i++){  
					List<PointD> linePoint = new ArrayList<PointD>();  
					List<Point> linepoint = this.pointlist.get(i);
					for(int j = 0;j<linepoint.size() ;j++){
						try {
							Date date_min = sdf.parse(minX);
							Date date_now = sdf.parse(linepoint.get(j).getDate());
							long gap_now = date_now.getTime() - date_min.getTime();
							
							// Whole days since minX, rounded the same way as day_gap, so the
							// latest point lands on the axis maximum.
							int line_x = (int) Math.round(gap_now / (double) (1000 * 60 * 60 * 24));
							// With a zero span, chartRender sets the axis maximum to 1, so every
							// point is placed at 1.
							if(day_gap == 0){line_x = 1;}
							linePoint.add(new PointD(line_x, Double.parseDouble(linepoint.get(j).getTargetnum().toString())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
					SplineData dataSeries = new SplineData("", linePoint,colors[i]);
		    	    dataSeries.setDotStyle(XEnum.DotStyle.HIDE);
		    	    dataSeries.getLinePaint().setStrokeWidth(3);
		    		chartData.add(dataSeries);
				}
			}
    	}
    	
    	if(CHART_TYPE == TYPE_DATE_MONTH ){//月为单位
    		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
    		
			// Reads line names from chartModel, which is always set when this branch runs, because
			// the no-model constructors always stay on the daily scale.
			ArrayList<String> linelist = chartModel.getLists();
			
			for(int i = 0;i< linelist.size();i++){  
				List<PointD> linePoint = new ArrayList<PointD>();  
				List<Point> linepoint = this.pointlist.get(i);
				for(int j = 0;j<linepoint.size() ;j++){
					try {
						Date date_now = sdf.parse(linepoint.get(j).getDate());
						Date mindate = sdf.parse(minX);
						Calendar calendar = Calendar.getInstance();  
				        calendar.setTime(mindate); 
						
						Calendar calendarmax = Calendar.getInstance();  
				        calendarmax.setTime(date_now); 
					          
					    int year = calendarmax.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);  
				        // Calendar months between the two dates, ignoring the day: the YEAR
				        // difference times 12 plus the MONTH difference.
				        int month = year * 12 + calendarmax.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);  
				        
				        // Adds the fraction of the month that has elapsed. A point on day 10 of a
				        // 31-day month, two months after minX's month, sits at 2 + 10/31 ≈ 2.32.
				        double month_point = (double) calendarmax.get(Calendar.DAY_OF_MONTH)/(double) calendarmax.getActualMaximum(Calendar.DAY_OF_MONTH);
				        
				        linePoint.add(new PointD(month+month_point, Double.parseDouble(linepoint.get(j).getTargetnum().toString())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				SplineData dataSeries = new SplineData("", linePoint,colors[i]);
	    	    dataSeries.setDotStyle(XEnum.DotStyle.HIDE);
	    	    dataSeries.getLinePaint().setStrokeWidth(3);
	    		chartData.add(dataSeries);
			}
    	}
    	
    	if(CHART_TYPE == TYPE_DATE_YEAR ){//年为单位
    		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
			ArrayList<String> linelist = chartModel.getLists();
			for(int i = 0;i< linelist.size();i++){  
				List<PointD> linePoint = new ArrayList<PointD>();  
				List<Point> linepoint = this.pointlist.get(i);
				for(int j = 0;j<linepoint.size() ;j++){
					try {
						Date date_now = sdf.parse(linepoint.get(j).getDate());
						Date mindate = sdf.parse(minX);
						Calendar calendar = Calendar.getInstance();  
				        calendar.setTime(mindate); 
						
						Calendar calendarmax = Calendar.getInstance();  
				        calendarmax.setTime(date_now); 
					          
					    int year = calendarmax.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);  
				        int month = year ;  
				        
				        // Whole years since minX's year plus the fraction of the year that has
				        // elapsed. Day 73 of a 365-day year, one year later, gives 1 + 0.2 = 1.2.
				        double day_point = (double) calendarmax.get(Calendar.DAY_OF_YEAR)/(double) calendarmax.getActualMaximum(Calendar.DAY_OF_YEAR);
				        
				        linePoint.add(new PointD(month + day_point, Double.parseDouble(linepoint.get(j).getTargetnum().toString())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				SplineData dataSeries = new SplineData("", linePoint,colors[i]);
	    	    dataSeries.setDotStyle(XEnum.DotStyle.HIDE);
	    	    dataSeries.getLinePaint().setStrokeWidth(3);
	    		chartData.add(dataSeries);
			}
    	}
    	
    }
    
    /**
     * Fills labels with one entry per axis step from minX in the current scale; the month and year
     * branches also compute month_gap and year_gap for chartRender.
     */
    @SuppressLint("SimpleDateFormat")
	private void chartLabels() {
    	if(CHART_TYPE == TYPE_DATE_DAY ){//天为单位
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_show =  new SimpleDateFormat("yyyy年MM月dd日");
			Date date;
			boolean show = true;
			try {
				date = sdf.parse(minX);
				Calendar calendar = Calendar.getInstance();  
		        calendar.setTime(date); 
				// day_gap + 1 labels cover both ends, so a 7-day span gives 8 labels.
				for(int i = 0;i< this.day_gap+1;i++){
					// Resetting to the start date on each pass and adding i keeps offsets from
					// accumulating across iterations.
					calendar.setTime(date); 
			        calendar.add(Calendar.DATE,i);
			        // From 6 days up, every other label is a blank so the dates don't crowd. With
			        // day_gap 7, dates show at positions 0, 2, 4 and 6.
			        if(day_gap>= 6){
				        if(show){
							labels.add(sdf_show.format(new Date(calendar.getTimeInMillis())));
							show = false;
						}else{
							labels.add(" ");
							show = true;
						}
			        }else {
			        	
			        	labels.add(sdf_show.format(new Date(calendar.getTimeInMillis())));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(CHART_TYPE == TYPE_DATE_MONTH ){//月为单位
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_show =  new SimpleDateFormat("yyyy年MM月");
			Date mindate;
			Date maxdate;
			try {
				mindate = sdf.parse(minX);
				Calendar calendar = Calendar.getInstance();  
		        calendar.setTime(mindate); 
		        
		        maxdate = sdf.parse(maxX);
		        Calendar calendarmax = Calendar.getInstance();  
		        calendarmax.setTime(maxdate); 
			          
			    int year = calendarmax.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);  
		        // Counts calendar month boundaries, not elapsed time, plus one so the latest month's
		        // points fit. The last day of a month to the first day of the month two later gives 3.
		        month_gap = year * 12 + calendarmax.get(Calendar.MONTH) - calendar.get(Calendar.MONTH) + 1;  
				
				// month_gap + 1 labels, one for each month from minX's month onward.
				for(int i = 0;i< this.month_gap+1;i++){
					calendar.setTime(mindate); 
			        calendar.add(Calendar.MONTH,i);
					labels.add(sdf_show.format(new Date(calendar.getTimeInMillis())));
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    	
    	if(CHART_TYPE == TYPE_DATE_YEAR ){//年为单位
			SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_show =  new SimpleDateFormat("yyyy年");
			Date mindate;
			Date maxdate;
			try {
				mindate = sdf.parse(minX);
				Calendar calendar = Calendar.getInstance();  
		        calendar.setTime(mindate); 
		        
		        maxdate = sdf.parse(maxX);
		        Calendar calendarmax = Calendar.getInstance();  
		        calendarmax.setTime(maxdate); 
			          
			    // One more than the year difference, so points placed at a year offset plus a
			    // fraction stay inside the axis; consecutive years give 2.
			    this.year_gap = calendarmax.get(Calendar.YEAR) - calendar.get(Calendar.YEAR) + 1;  
			      
				for(int i = 0;i< this.year_gap+1;i++){
					calendar.setTime(mindate); 
			        calendar.add(Calendar.YEAR,i);
					labels.add(sdf_show.format(new Date(calendar.getTimeInMillis())));
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
	}

	/**
	 * Drawing exceptions are logged here instead of propagating out of the draw call.
	 */
	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Always returns true so the view keeps receiving the rest of each gesture; a tap is acted on
	 * only at ACTION_UP.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		return true;
	}
        
    /**
     * Moves the vertical guide line to the touch point. When item clicks are enabled, it finds the
     * tapped data point and fills the tooltip from the matching model Point.
     */
    @SuppressLint("SimpleDateFormat")
	private void triggerClick(float x,float y) {
    	 if(chart.getDyLineVisible())
             chart.getDyLine().setCurrentXY(x,y);
    	 // Without item-click listening only the guide line can change, so the view redraws only
    	 // when the line reports that it needs one.
    	 if(!chart.getListenItemClickStatus()) {
    		 //如果开启图表曲线触发后，没有显示 tooptip
    		 if(chart.getDyLineVisible() && chart.getDyLine().isInvalidate())
    			 this.invalidate();
    		 return;
    	 }
         PointPosition record = chart.getPositionRecord(x, y);
         if(null!=record){
        	 // Ignores a data ID past the stored series before indexing chartData.
        	 if (record.getDataID() >= chartData.size())
        		 return;
        	 SplineData lData = chartData.get(record.getDataID());
	           // The model list at the same index supplies the unit, hospital and date. The child
	           // index pos selects from both lists, so a series must keep the same order as its
	           // model list.
	           List<Point> linedata = this.chartModel.getList_point().get(record.getDataID());
        	 List<PointD> linePoint = lData.getLineDataSet();
        	 
        	 int pos = record.getDataChildID();
        	 int i=0;
             for (PointD entry : linePoint) {
                 if(pos == i){
                	 Point point = linedata.get(i);
                	 Double tipx = entry.x;
                	 Double tipy = entry.y;
                	 float r = record.getRadius();
                	 // The focus ring is sized at twice the recorded radius and stroked in the
                	 // line's color.
                	 chart.showFocusPointF(record.getPosition(), 2*r);
                	 chart.getFocusPaint().setStyle(Paint.Style.STROKE);
                	 chart.getFocusPaint().setStrokeWidth(3);
             		 chart.getFocusPaint().setColor(colors[record.getDataID()]);
                	 //弹出信息的字符串画笔
             		pToolTip.setColor(Color.WHITE);
             		pToolTip.setTextSize(30);
             		// Taps within 100 px of the top place the tooltip 100 px lower than the touch
             		// point.
             		if(y<=100){
             			chart.getToolTip().setCurrentXY(x,y+100);
             		}else{
             			chart.getToolTip().setCurrentXY(x,y);
             		}
             		
             		SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMdd");
             		SimpleDateFormat sdf1 =  new SimpleDateFormat("yyyy-MM-dd");
					try {
						// The stored yyyyMMdd date is shown as yyyy-MM-dd. If it fails to parse,
						// no tooltip lines are added but the view still redraws.
						Date date_now = sdf.parse(point.getDate());
						chart.getToolTip().getBorderPaint().setColor(colors[record.getDataID()]);
                		chart.getToolTip().addToolTip("指标："+point.getTargetnum()  +"  "+point.getUnit(), pToolTip);
                		chart.getToolTip().addToolTip("医院："+point.getHospital(), pToolTip);
                		chart.getToolTip().addToolTip("日期："+sdf1.format(date_now), pToolTip);
                		chart.getToolTip().getBackgroundPaint().setColor(colors[record.getDataID()]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
                	this.invalidate();
                	 return;
                 }
            	 i++;
			}
         }
       
    }

	/**
	 * Highlights the series at position with visible dots and a 9 px stroke, and resets every
	 * other series to hidden dots and 3 px. A position outside the range resets every series.
	 */
	public void onclickitem(int position) {
		for(int i=0;i<chartData.size();i++){
			SplineData item = chartData.get(i);
			if(i==position){
				item.setDotStyle(XEnum.DotStyle.DOT);
				item.getLinePaint().setStrokeWidth(9);
			}else{
				item.setDotStyle(XEnum.DotStyle.HIDE);
				item.getLinePaint().setStrokeWidth(3);
			}
		}
		
		this.invalidate();
	}
	
}
