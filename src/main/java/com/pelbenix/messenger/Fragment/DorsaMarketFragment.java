/*
 * Builds a screen that shows a fixed catalog of entries in a two-column grid. When the fragment's
 * view is created, it inflates the layout, binds the two annotated views, and colors the root from
 * a theme lookup. It then sets up the RecyclerView with a grid layout manager and fills a
 * hard-coded list of eighteen items, which it hands to an adapter. Nothing is fetched or kept in
 * fields apart from the bound views; the list is local and is rebuilt on each call to
 * onCreateView.
 */
package com.pelbenix.messenger.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;

import com.pelbenix.messenger.adapter.DorsaMarketAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.DorsaMarketItem;
import unnamed.DorsaMarketModel;
import unnamed.ThemeManager;

/**
 * Only onCreateView is overridden, so all setup happens when the view is created.
 */
public class DorsaMarketFragment extends BaseFragment {

    /**
     * Public constant that other code can read to refer to this fragment; nothing in this class
     * reads it.
     */
    public static final String TAG = "DorsaMarketFragment";

    /**
     * Filled in by ButterKnife.bind in onCreateView; it stays null until that call runs.
     */
    @BindView(R.id.rv_dorsa_market)
    RecyclerView rv_dorsa_market;
    /**
     * Bound in the same way; its background color is set from the theme right after binding.
     */
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The numeric id is passed straight to inflate as the layout resource. With attachToRoot
        // false, inflate returns the layout's own root instead of adding it to container, and the
        // fragment system attaches the returned view later. The cast throws ClassCastException if
        // that root is not a FrameLayout.
        FrameLayout ll_root = (FrameLayout) inflater.inflate(2131493016, container, false);

        // Binding must come before the next statements, because fl_parent and rv_dorsa_market stay
        // null until it runs. ButterKnife looks up both ids inside ll_root, so they must exist in
        // the inflated layout.
        ButterKnife.bind(this, ll_root);

        //apply theme
        fl_parent.setBackgroundColor(ThemeManager.getColor("defaultBackground"));

        // Span count 2 with the default vertical orientation lays items out in two columns, filled
        // row by row. The eighteen items below make nine full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        // Tells the RecyclerView that changes to the adapter's contents won't change its own size,
        // so it can skip a full relayout of itself when items change.
        rv_dorsa_market.setHasFixedSize(true);
        rv_dorsa_market.setLayoutManager(layoutManager);

        // Declared with the model type, so every added object must be assignable to
        // DorsaMarketModel. DorsaMarketItem therefore has to extend or implement it for this file
        // to compile.
        List<DorsaMarketModel> list = new ArrayList<>();

        // Each item is built from four strings: a short label, a longer description, a URL whose
        // path ends in an image file name, and a second URL. The adapter receives them in the
        // order they are added here.
        list.add(new DorsaMarketItem("آفرینک",
                "برنامکی مملو از انیمیشن است که مناسب برای رده سنی کودک و نوجوان با هدف این که کودک ایرانی رسانه‌‏ی دیجیتال امنی در اختیار داشته باشد و والدین بتوانند با خیالی آسوده آفرینک را در اختیار فرزندانشان قرار دهند. دراین انیمیشن، شعر و قصه، پالایش و گزینش شده تا کودکان ضمن سرگرم شدن، مطالب آموزنده‌ای هم بیاموزند.",
                "http://s8.picofile.com/file/8336750384/%D8%A2%D9%81%D8%B1%DB%8C%D9%86%DA%A9.png",
                "http://market.example/afarinak.html"));
        list.add(new DorsaMarketItem("بازی مدا",
                "بازی مُدا در سبک پوششی (dress up) که یکی از پرطرفدارترین سبک‌های بازی‌های دخترانه است با تم ایرانی و اسلامی طراحی و به مخاطب عرضه شده است . این بازی به مخاطبان خود نشان می‌دهد که حجاب اسلامی درعین داشتن پوششی کامل می‌تواند بسیار زیبا باشد.",
                "http://s9.picofile.com/file/8336750400/%D8%A8%D8%A7%D8%B2%DB%8C_%D9%85%D8%AF%D8%A7.jpg",
                "http://www.market.example/moda.html"));
        list.add(new DorsaMarketItem("قوشمه",
                "این بازی یک نام کردی به معنای “بازیگوش” است  که در آن فضاهای بازی طوری طراحی شده که بجز سرگرمی برای کاربران، امکان آشنایی با عناصر بومی و ملی ایران را از طریق لباس‌ها، غذاها و نوع زندگی ، میسر داشته است.",
                "http://s9.picofile.com/file/8336750518/%D9%82%D9%88%D8%B4%D9%85%D9%87.png",
                "http://market.example/ghoshmeh.html"));
        list.add(new DorsaMarketItem("کندو",
                "برنامکی  که در آن برای تک‌ تک صفحات کتاب درسی علوم از اول تا پنجم دبستان، محتوای کمک آموزشی تولید نموده که جهت بالا بردن کیفیت تفهیم و یادگیری مفاهیم علوم دبستان به عنوان زیربنای کلیه دروس ایجاد شده است. طبیعتاً معلمین با استفاده از این برنامک که مخاطبش دانش‌آموزان هستند، می‌توانند به فرآیند آموزشی خود در حین کلاس عمق و جذابیت بیشتری ببخشند.",
                "http://s9.picofile.com/file/8336754568/kando.jpg",
                "http://www.market.example/kandoo.html"));
        list.add(new DorsaMarketItem("نقاش میشی",
                "دارای 105 آموزش گام به گام و کاملا تصویری  مناسب برای تمامی کودکان می‌باشد.",
                "http://s9.picofile.com/file/8336750592/%D9%86%D9%82%D8%A7%D8%B4_%D9%85%DB%8C%D8%B4%DB%8C.jpg",
                "http://market.example/naghashmishi.html"));
        list.add(new DorsaMarketItem("نواک",
                "مجموعه کاملی از موسیقی ایرانی که براساس سلیقه شما و میزان علاقه مندی تان نسبت به موسیقی های مختلف پیشنهادهای جذابی را دارد که به این ترتیب همیشه و در هر حالی مجموعه‌ای از موسیقی مورد علاقه‌تان را همراه دارید.",
                "http://s9.picofile.com/file/8336750600/%D9%86%D9%88%D8%A7%DA%A9.png",
                "http://market.example/navaak.html"));
        list.add(new DorsaMarketItem("خاله قزی",
                "برنامکی که شامل داستان هایی  جذاب و آموزنده متناسب با فرهنگ ایرانی برای کودکان و خردسالان ایران زمین برنامه ریزی شده است.",
                "http://s8.picofile.com/file/8336750434/%D8%AE%D8%A7%D9%84%D9%87_%D9%82%D8%B2%DB%8C.png",
                "http://market.example/khaleghezi.html"));
        list.add(new DorsaMarketItem("انگوری",
                "شامل قصه های جذاب و پرماجرا برای کودکان می‌باشد.",
                "http://s8.picofile.com/file/8336750368/angori_s.png",
                "http://market.example/angori.html"));
        list.add(new DorsaMarketItem("کارخانه رویایی",
                "برنامک  « کارخانه رویایی » یک بازی سرگرم کننده و استراتژیک برای نوجوانان است که می‌توانند به ساخت، استخدام، اشتغال‌زایی و در مجموع تمام مراحل کارخانه داری بپردازند.",
                "http://s9.picofile.com/file/8336750542/%DA%A9%D8%A7%D8%B1%D8%AE%D8%A7%D9%86%D9%87_%D8%B1%D9%88%DB%8C%D8%A7%DB%8C%DB%8C.png",
                "http://market.example/karkhaneroyayi.html"));
        list.add(new DorsaMarketItem("شهربازی دردین",
                "این برنامک یک مجموعه هیجان انگیز از بازی‌های جذاب و مفرح ویژه کودکان و نوجوانان می‌باشد.",
                "http://s9.picofile.com/file/8336754534/dordin.jpg",
                "http://market.example/shahrebazi.html"));
        list.add(new DorsaMarketItem("شوتکل",
                "شوتکل یک بازی کارتی آنلاین است که بازیکنان باید با انتخاب تیم مورد علاقه خود (آبی _ قرمز)  رقابت فوتبالی سختی داشته باشند و بازی هیجان انگیزی را در اوقات فراغت  خود تجربه کنند.",
                "http://s8.picofile.com/file/8336750484/%D8%B4%D9%88%D8%AA%DA%A9%D9%84.jpg",
                "http://market.example/shootkalsoccer.html"));
        list.add(new DorsaMarketItem("دنیای ستاره",
                "شامل دو برنامک مجزا برای کودکان و والدین است که هر دوی این برنامک ها روی یک گوشی نصب می‌شوند. والدین با نصب این برنامه، هنگامی که می‌خواهند گوشی و یا تبلت را دراختیار فرزند خود قراردهند ، نسخه کودک را اجرا می‌کنند و کودک از آن پس یک گوشی مدیریت شده با کمترین خطر و ریسک را در اختیار دارد.همچنین پدر و مادر می‌توانند توسط این برنامه، مدت و روش استفاده فرزندشان از اینترنت را تحت کنترل داشته باشند و حتی فهرست تماس‌ها و پیامک‌های مجاز را برایشان تعریف کنند.",
                "http://s9.picofile.com/file/8336750442/%D8%AF%D9%86%DB%8C%D8%A7%DB%8C_%D8%AF%D8%B1%D8%B3%D8%A7.png",
                "http://market.example/donyayesetareh.html"));
        list.add(new DorsaMarketItem("فندقستان",
                "فندقستان برنامک اندرویدی شامل قصه، ویدئو، آخرین اخبار خانواده ستاره و اسامی برندگان قرعه کشی‌ها است.",
                "http://s8.picofile.com/file/8336750492/%D9%81%D9%86%D8%AF%D9%82%D8%B3%D8%AA%D8%A7%D9%86.png",
                "http://market.example/fandoghestan.html"));
        list.add(new DorsaMarketItem("مهد قرآن",
                "اولین برنامک ویژه آشنایی و آموزش قرآن کریم با صدای قاری کودک و نوجوان است .محیط این برنامک پویا و جذاب و که طریق آن ،کودکان به سادگی می‌توانند قرائت و حفظ قرآن کریم را فرا‌گیرند و از داستان‌های قرآنی آن بهره گیرند.",
                "http://s9.picofile.com/file/8336750576/%D9%85%D9%87%D8%AF.png",
                "http://market.example/mahd.html"));
        list.add(new DorsaMarketItem("زیر گنبد کبود",
                "زیر گنبد کبود یک اپلیکیشن تعاملی و پرورشی برای کودکان است که شامل داستان‌های تعاملی و بازی‌های کوچکی در راستای پرورش مهارت‌های فکری همچون تمرکز، تقویت حافظه و ... می‌باشد.",
                "http://s8.picofile.com/file/8336750476/%D8%B2%DB%8C%D8%B1%DA%AF%D9%86%D8%A8%D8%AF_%DA%A9%D8%A8%D9%88%D8%AF.jpg",
                "http://market.example/zirgonbadkabood.html"));
        list.add(new DorsaMarketItem("باغ حیوانات",
                "بازی مخصوص کودکان با هدف آموزش حیوانات گوناگون، تقویت حافظه، الفبای فارسی، رنگ آمیزی و ... این سرویس در حین بازی به کودکان نکات مختلفی را آموزش می‌دهد.",
                "http://s8.picofile.com/file/8336750418/%D8%A8%D8%A7%D8%BA_%D8%AD%DB%8C%D9%88%D8%A7%D9%86%D8%A7%D8%AA.jpg",
                "http://market.example/bagheheyvanat.html"));
        list.add(new DorsaMarketItem("رنگینه دانش آموز",
                "یک برنامه آموزشی برای دانش‌آموزان مقطع ابتدایی می‌باشد که در قالب بازی‌های متنوع دروس مختلف این پایه را به محصلان آموزش می‌دهد.",
                "http://s8.picofile.com/file/8336754834/%D8%B1%D9%86%DA%AF%DB%8C%D9%86%D9%87.jpg",
                "http://market.example/rangine.html"));
        // This is the last of the eighteen entries. Adding or removing one changes the row count:
        // an odd total leaves the final row with a single cell.
        list.add(new DorsaMarketItem("دلینا",
                "بازی دلینا یک بازی مدیریتی است به سبک اسلامی – ایرانی با موضوع حجاب اسلامی، اقتصاد مقاومتی و تولید ملی  که در این بازی کاربر مدیریت یک شهرک صنعتی تولید پوشاک را برعهده می‌گیرد و هدف این بازی تبلیغ و ترویج عموم جامعه به خصوص دختران نوجوان و جوان به استفاده از پوشاک تولید داخل با حفظ معیارهای شرعی و اسلامی است.",
                "http://s9.picofile.com/file/8336754518/delina.png",
                "http://market.example/delina.html"));


        // The adapter gets the activity as its context and the list built above. This is the only
        // place in this class that holds a reference to the list.
        DorsaMarketAdapter adapter = new DorsaMarketAdapter(getActivity(), list);

        // Setting the adapter after the layout manager and fixed-size flag means the grid
        // configuration is already in place when the adapter is attached.
        rv_dorsa_market.setAdapter(adapter);

        // The inflated root, with its bound children configured, is what the fragment system shows
        // as this fragment's view.
        return ll_root;
    }
}
