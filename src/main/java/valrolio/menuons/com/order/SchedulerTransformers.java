package valrolio.menuons.com.order;

import b.b.c_2;
import b.b.f_2;
import b.b.g_2;
import b.b.k;
import b.b.l;
import b.b.m;
import b.b.p;
import b.b.q;

/**
 * Reusable stream transformers, each pairing one scheduler for subscribing with another for
 * observing. Every call builds a fresh transformer instance.
 */
public class SchedulerTransformers {

    /**
     * Protected, unlike the others, so only subclasses can apply it.
     */
    protected <T> q<T, T> backgroundToMainSingle() {
        return new q<T, T>() {
            @Override
            public p<T> a(m<T> upstream) {
                return upstream.b(b.b.h.a_2.b())
                        .a(b.b.a.b.a_2.a());
            }
        };
    }

    public <T> q<T,T> backgroundToIoSingle(){
        return new q<T, T>() {
            @Override
            public p<T> a(m<T> upstream) {
                return upstream.b(b.b.h.a_2.b())
                        .a(b.b.h.a_2.a());
            }
        };
    }

    public <T> q<T,T> ioToMainSingle(){
        return new q<T, T>() {
            @Override
            public p<T> a(m<T> upstream) {
                return upstream.b(b.b.h.a_2.a())
                        .a(b.b.a.b.a_2.a());
            }
        };
    }

    /**
     * The only variant for this stream type. CartPresenter applies it to most data-source calls.
     */
    public <T> f_2<T,T> ioToMainFlowable(){
        return new f_2<T, T>() {
            @Override
            public org.a.b_2<T> a(c_2<T> upstream) {
                return upstream.b(b.b.h.a_2.a())
                        .a(b.b.a.b.a_2.a());
            }
        };
    }

    public <T> l<T,T> ioToMainMaybe(){
        return new l<T, T>() {
            @Override
            public k<T> a(g_2<T> upstream) {
                return upstream.b(b.b.h.a_2.a())
                        .a(b.b.a.b.a_2.a());
            }
        };
    }
}
