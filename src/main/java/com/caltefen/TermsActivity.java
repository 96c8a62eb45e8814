/*
 * Shows the terms screen: it sets the layout and title image, then fills a TextView with the terms
 * string resource rendered as HTML, with LinkMovementMethod making its links tappable.
 */
package com.caltefen;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TermsActivity extends BaseActivity {
    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        setTitleText(R.drawable.title_terms);
              
        TextView tv = (TextView) findViewById(R.id.textView1);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(Html.fromHtml(getResources().getString(R.string.terms)));
        // A bare float sets the size in scaled pixels.
        tv.setTextSize(16); 
	}
}
