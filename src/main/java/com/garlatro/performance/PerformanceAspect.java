package com.garlatro.performance;

import android.text.TextUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * @Description： 性能切片处理
 */
@Aspect
public class PerformanceAspect {
    private final String TAG = PerformanceAspect.class.getSimpleName();
    private final String SPECIAL_STR = "$";

    //定义切点Pointcut 用于标记拦截到的切面
    //标注后 在before、after方法拦截到当前方法，便处理对应的动作
    //属于同一个切点中的方法，会依次执行before-（方法执行）-after
    @Pointcut("method() || nativeFunc()")
    public void concernedMethod() {
    }

    //定义切点Pointcut 匹配定义了@Concerned类型的方法
    @Pointcut("execution(@com.garlatro.performance.Concerned * *(..)) || methodInsideAnnotatedType()")
    public void method() {
    }

    @Pointcut("execution(!synthetic * *(..)) && withinAnnotatedClass()")
    public void methodInsideAnnotatedType() {
    }

    //定义切点Pointcut 匹配NativeApiServices中的所有方法
    @Pointcut("execution(* com.garlatro.service.services.NativeApiServices.**(..)) || execution(* com.garlatro.service.services.NativeApiServices.**.**(..))")
    public void nativeFunc() {
    }

    @Pointcut("within(@com.garlatro.performance.Concerned *)")
    public void withinAnnotatedClass() {
    }

    @Before("concernedMethod()")
    public void beforeNativeFunc(JoinPoint joinPoint) {
        try {
            if (joinPoint == null || joinPoint.getSignature() == null || TextUtils.isEmpty(joinPoint.getSignature().toShortString())) {
                return;
            }
            //签名中含有$的方法不做处理
            if (joinPoint.getSignature().toShortString().indexOf(SPECIAL_STR) != -1) {
                return;
            }
            FuncPerformance.getInstance().beforeFunc(joinPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @After("concernedMethod()")
    public void afterNativeFunc(JoinPoint joinPoint) {
        try {
            if (joinPoint == null || joinPoint.getSignature() == null || TextUtils.isEmpty(joinPoint.getSignature().toShortString())) {
                return;
            }
            //签名中含有$的方法不做处理
            if (joinPoint.getSignature().toShortString().indexOf(SPECIAL_STR) != -1) return;

            FuncPerformance.getInstance().afterFunc(joinPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
